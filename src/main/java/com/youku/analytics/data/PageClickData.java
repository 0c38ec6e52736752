/*
 * Page-click record: writes whatever the parent CustomEvent writes, then the refer code under
 * REFERCODE.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class PageClickData extends CustomEvent {

    protected final static String REFERCODE = "rc1";
    
    /**
     * The constructor always replaces this "" default, so a null refercode stays null and put
     * leaves out the key.
     */
    private String mRefercode = "";
    
    public PageClickData(ActionBaseData data, String name, String page,
            String target, String extend, String refercode) {
        super(data, name, page, target, extend);
        mRefercode = refercode;
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        
        super.write(jsonObject);
        jsonObject.put(REFERCODE, mRefercode);
        
    }
}
