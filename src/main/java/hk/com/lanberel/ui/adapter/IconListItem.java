package hk.com.lanberel.ui.adapter;

import android.graphics.Bitmap;

/**
 * Holds one icon-list row's bitmap, title and background colour; the constructor leaves background
 * 0, which is fully transparent, until setBackground is called.
 */
public class IconListItem {
	Bitmap image;
	String title;
	int background;
	
	public IconListItem(Bitmap image, String title) {
		super();
		this.image = image;
		this.title = title;
	}
	
	public int getBackground() {
		return background;
	}

	public Bitmap getImage() {
		return image;
	}
	public String getTitle() {
		return title;
	}
	public void setBackground(int background) {
		this.background = background;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
