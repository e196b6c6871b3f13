/*
 * Holds a response whose payload is parsed into a dataset and offers row navigation and error text
 * over it. The byte-array constructor parses at once through parseBytes. The index/length
 * constructor starts from a dataset taken from the default factory. parseBytes replaces the
 * dataset field with the first parsed dataset, or with a factory dataset when parsing yields
 * nothing. When packet logging is on, it also writes every row to the file log. getRowCount,
 * setIndex and nextRow each check for a null dataset before delegating, and setIndex and nextRow
 * move the dataset's own row cursor.
 */
package app.data.response;

import app.data.config.ProtocolConfig;
import app.dataset.DatasetFactory;
import app.dataset.DatasetImpl;
import app.dataset.file.DatasetFile;
import app.dataset.parse.DatasetParser;
import app.log.FileLogger;

import java.util.ArrayList;
import java.util.Map;

/**
 * 数据集应答数据缓存
 */
public class DatasetResponse extends ResponseBase {
	protected DatasetImpl dataset = null;
	private Map<String, Object> eventAttrs;

	public DatasetResponse(byte[] responseStruct) {
		super(responseStruct);
		// Runs after the base constructor. Its boolean result is dropped, so a failed parse leaves
		// a factory dataset in the field rather than null.
		parseBytes(responseStruct);
	}

	public DatasetResponse(int index, int length) {
		super(index, length);
		dataset = DatasetFactory.getDefaultInstance().getDataset();
	}

	public boolean parseBytes(byte[] responseStruct) {

		if (responseStruct == null) {
			return false;
		}

		DatasetFile dataFile = null;
		try {
			//判断返回数据是二进制(第一个字节小于48的时候)还是XML格式        
			int num_start = 48;//0  
			int type;//数据解压缩类型  
			// The flag is true for an empty array, or when the first byte is at least 48 or equals
			// 32. For example, a first byte of 60 gives type 1 and a first byte of 5 gives type 2.
			// Both branches build the same UTF8 parser.
			boolean flag = responseStruct.length==0 || responseStruct[0]>=num_start || responseStruct[0] == 32;
			if(flag){
				type = 1;  
			}else{
				type = 2;
			}
			if(type==1){
				dataFile = new DatasetParser(responseStruct, "UTF8");
			}else{
				dataFile = new DatasetParser(responseStruct, "UTF8");
			}
		} catch (Exception ex) {
			// Any exception from the parser leaves dataFile null, which falls into the fallback
			// just below.
			ex.printStackTrace();
		}

		// With no parser or no datasets, the field gets a fresh factory dataset and the method
		// reports false.
		if (dataFile == null || dataFile.getDatasetCount() <= 0){
			dataset = DatasetFactory.getDefaultInstance().getDataset();
			return false;
		}
		// Only the first dataset is kept, and the cast requires the parser to return a
		// DatasetImpl.
		dataset = (DatasetImpl) dataFile.getDataset(0);
		if(ProtocolConfig.getInstance().getLogPacketJug()){
			if(getDataset()==null)
				return true;
			DatasetImpl ds= getDataset();
			StringBuffer sb =new StringBuffer();
			sb.append("数据条数:"+getRowCount()+"\r\n");
			ArrayList<String> selCols = new ArrayList<String>();
			// Column indices are 1-based here, so the loop covers 1 through getColumnCount().
			for (int i = 1; i < ds.getColumnCount()+1; i++) {
				selCols.add(ds.getColumnName(i));
			}
			// Rewinds before walking the rows and again afterwards, so logging leaves the cursor
			// before the first row for later nextRow calls.
			ds.beforeFirst();
			while(ds.hasNext()){
				ds.next();
				ArrayList<String> selValues = new ArrayList<String>();
				for (int j = 1; j < ds.getColumnCount()+1; j++) {
					selValues.add(ds.getString(j));
				}
				// The row header shows getIndex()+1, so index 0 is labelled as row 1.
				sb.append("*****第"+(ds.getIndex()+1)+"行******"+"\r\n");
				// A row read with no columns prints only its header and no name = value lines.
				if(selCols.size()>0 && selValues.size()>0)
				for (int j = 0; j < ds.getColumnCount(); j++) {
					sb.append(selCols.get(j)+" = "+selValues.get(j)+"\r\n");
				}
			}
			ds.beforeFirst();
			sb.append("------------------------"+"\r\n");
			sb.toString();
			FileLogger.getInstance().write(sb.toString());
		}
		return true;
	}

	/**
	 * 返回应答数据集对象
	 */
	public Object getAnsDataObj() {
		return dataset;
	}

	public DatasetImpl getDataset() {
		return dataset;
	}

	/**
	 * 返回错误信息
	 * @return String 无数据集时返回空串
	 */
	public String getErrorInfo() {
		// A non-null message from the base class wins. Otherwise the text comes from the
		// error_info column at the dataset's current row, or is empty when there is no dataset.
		String errorInfo = super.getErrorInfo();
		if(errorInfo == null){
			if(dataset == null){
				errorInfo = "";
			}else{
				errorInfo  = dataset.getString("error_info");
			}
		}
		return errorInfo;
	}

	public Map<String, Object> getEventAttrs() {
		return this.eventAttrs;
	}

	/**
	 * 返回数据集行数
	 * @return int 返回数据集行数,0为无数据
	 */
	public int getRowCount() {
		if (dataset == null)
			return 0;
		else
			return dataset.getRowCount();
	}

	/**
	 * 调整缓冲区当前行指针
	 */
	public void setIndex(int index) {
		if (dataset == null)
			return;
		dataset.setIndex(index);
	}

	/**
	 * 移动到下一行数据位置，如果有下一行数据返回true，否则返回fase
	 * @return boolean 如果有下一行数据返回true，否则返回fase
	 */
	public boolean nextRow() {
		// hasNext is checked before advancing, so a false result leaves the cursor where it was.
		if (dataset == null || !dataset.hasNext())
			return false;
		dataset.next();
		return true;
	}
}
