package app.dataset.api;

/**
 * 
 * 
 * 数据集
 */
public abstract interface DatasetBase{

}
