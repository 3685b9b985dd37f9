package com.fenvinix.wqx.activity.umall;

/**
 * 所有产品: all goods, ten a page. Pulling up loads the next page under the list.
 */
public class UmallTabAllFragment extends UmallTabRFragment {

    public UmallTabAllFragment() {
        refreshType = TYPE_ALL;
    }
}
