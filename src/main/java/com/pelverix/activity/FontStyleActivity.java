/*
 * Lists font styles and returns the tapped one to the calling activity. onCreate first fills a new
 * adapter with the built-in styles from FontStyle.getStyleMap(), then attaches it to the list. It
 * then starts CustomFontListTask, which appends further styles when it finishes. A tap puts the
 * chosen FontStyle in the "data" extra, sets RESULT_OK and finishes.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.FontStyleAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.FontStyle;
import com.pelverix.task.CustomFontListTask;

import java.util.Collection;
import java.util.List;

import roboguice.inject.InjectView;

public class FontStyleActivity extends SupperActivity implements AdapterView.OnItemClickListener{
    @InjectView(R.id.act_font_style_list_lv)
    PullToRefreshListView listView;

    FontStyleAdapter adapter=null;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, FontStyleActivity.class);
        return intent;
    }


    @Override
    protected int getContentView() {
        return R.layout.act_font_style;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("选择字体");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setAdapter, because it is what creates the adapter.
        checkAuthorization();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        onInviteFriend();
    }

    private void checkAuthorization() {
        adapter=new FontStyleAdapter(this);
        // Built-in styles are added in the map's iteration order with a null state.
        Collection<FontStyle> styles = FontStyle.getStyleMap().values();
        for (FontStyle style : styles) {
            adapter.addItem(style, null);
        }
    }

    private void onInviteFriend() {
        new CustomFontListTask(this){

            @Override
            protected void onSuccess(Object o) throws Exception {
                onFontsLoaded(o);
            }

            protected void onFontsLoaded(Object o) throws Exception {
                List<FontStyle> fontStyles=(List<FontStyle>)o;
                // Loaded fonts go after the built-ins, and the list is redrawn once after all of
                // them are added.
                for(FontStyle fontStyle:fontStyles){
                    adapter.addItem(fontStyle, null);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows; with one header, position 3 maps to adapter index 2.
        int index = position - listView.getHeaderViewsCount();
        FontStyle fontStyle =(FontStyle) (((AdapterItem) adapter.getItem(index)).getData());
        Intent intent = new Intent();
        intent.putExtra("data",fontStyle);
        setResult(RESULT_OK,intent);
        this.finish();
    }
}
