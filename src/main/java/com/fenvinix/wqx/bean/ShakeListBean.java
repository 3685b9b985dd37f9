/*
 * Nests four string paging fields inside MyList, inside ShakeListItem, inside obj; no accessors
 * exist at any level.
 */
package com.fenvinix.wqx.bean;

/**抽奖记录
 */
public class ShakeListBean {
	ShakeListItem obj;

	class ShakeListItem {
		String code;
		String msg;
		MyList list;

		class MyList {
			String pageSize;
			String pageNumber;
			String totalRow;
			String totalPage;
		}
	}
}
