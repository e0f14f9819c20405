package com.wellebex.mobile.dom;

/**
 * 带数据源的元素
 * 
 */
public final class DataParamElement extends Element2 {

	/**
	 * 数据源
	 */
	private DataParam dataParam;

	/**
	 * @return the dataParam
	 */
	public final DataParam getDataParam() {
		return dataParam;
	}

	/**
	 * @param dataParam
	 *            the dataParam to set
	 */
	public final void setDataParam(DataParam dataParam) {
		// Only the reference is stored, so later changes to that DataParam show here.
		this.dataParam = dataParam;
	}
}
