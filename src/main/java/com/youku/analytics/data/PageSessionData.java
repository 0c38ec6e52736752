package com.youku.analytics.data;

import com.youku.analytics.utils.Config;

import org.json.JSONObject;

/**
 * Page session start (A1005, with the page source) or end (A1006, with the stay time): a custom
 * event with only its page set.
 */
public class PageSessionData extends CustomEvent {

    private String mSource;
    private String mStayTime;

    public PageSessionData(ActionBaseData data, String page, String source, String stayTime) {
        // Name, target and extend are null, so CustomEvent.write leaves them out.
        super(data, null, page, null, null);
        mSource = source;
        mStayTime = stayTime;
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        // The start leaves the stay time null and the end the source, so JSONObject.put drops them.
        jsonObject.put(Config.REFER_PAGE, mSource);
        jsonObject.put(Config.DURATION, mStayTime);
    }
}
