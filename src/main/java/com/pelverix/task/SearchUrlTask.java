package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SearchUrlTask extends BaseAsyncTask<String> {

    private String keyword;
    private Context context;

    @Override
    protected String doWork() throws Exception {
        return buildSearchUrl();
    }

    public SearchUrlTask(Context context, String keyword) {
        super(context);
        this.context = context;
        this.keyword = keyword;
    }


    /**
     * Returns the search URL with the keyword appended, using the remote config URL when the
     * parameter is non-empty.
     */
    protected String buildSearchUrl() throws Exception {
        String searchUrl = "http://cn.bing.com/search?q=site:pan.baidu.com ";
        String intent = MobclickAgent.getConfigParams(context, "all_intent_search_url");
        if (!StringUtil.isEmpty(intent)) {

            try {
                JSONObject jsonObject = new JSONObject(intent);
                searchUrl = jsonObject.get("search_url").toString();
            } catch (Exception e) {
            }
            searchUrl = searchUrl + keyword;
            return searchUrl;
        }


        // With no remote config, the keyword is appended to the default URL.
        return searchUrl + keyword;
    }
}
