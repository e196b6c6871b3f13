/*
 * Creates DatasetImpl instances and holds the attribute object that configures them. One shared
 * default attribute backs a shared default factory, while getInstace builds a fresh factory with
 * its own new attribute each time. Static fields initialize in declaration order, so
 * defaultAttribute already exists when defaultInstance is constructed from it. Each factory
 * constructor passes its attribute to ValueFactory.getInstance, and every dataset it creates does
 * the same from its own constructor.
 */
package app.dataset;

import app.dataset.api.DatasetAttribute;
import app.dataset.value.ValueFactory;

/**
 * <p>Description: 字典工厂</p>
 */
public class DatasetFactory {

	/**
	 * 默认属性
	 */
	protected static DatasetAttribute defaultAttribute = new DatasetAttributeImpl();

	/**
	 * 默认字典构造器
	 */
	protected static DatasetFactory defaultInstance = new DatasetFactory(DatasetFactory.defaultAttribute);

	/**
	 * 字典属性
	 * 
	 */
	protected DatasetAttribute attribute;


	/**
	 * 构造函数，属性为null时使用默认属性
	 * 
	 */
	protected DatasetFactory(final DatasetAttribute attribute) {
		if (attribute == null) {
			this.attribute = new DatasetAttributeImpl();
		} else {
			this.attribute = attribute;
		}

		// The returned ValueFactory is not kept; the factory stores only the attribute.
		ValueFactory.getInstance(this.attribute);
	}

	public static DatasetAttribute getDefaultDatasetAttribute() {
		return DatasetFactory.defaultAttribute;
	}

	/**
	 * 
	 * @return 创建的默认字典构造器
	 */
	public static DatasetFactory getDefaultInstance() {
		return DatasetFactory.defaultInstance;
	}

	/**
	 * 获取一个新的实例
	 * 
	 * @return 新的实例
	 */
	public static DatasetFactory getInstace() {
		// Each call gets a separate attribute object, so changing one factory's attribute does not
		// affect the shared default.
		return new DatasetFactory(new DatasetAttributeImpl());
	}

	/**
	 * 按指定属性创建字典
	 * 
	 * @param attribute
	 * @return
	 */
	public DatasetImpl createDataset(final DatasetAttribute attribute) {
		return new DatasetImpl(attribute);
	}

	public DatasetImpl getDataset() {
		// This uses the static default attribute, not this factory's own attribute, so even
		// factories from getInstace produce datasets on the shared defaults.
		return this.createDataset(DatasetFactory.defaultAttribute);
	}

	public DatasetAttribute getDatasetAttribute() {
		return this.attribute;
	}

}
