/*
 * Search field with a result list below it. Each edit shows the list and passes the full text to
 * the search callback. The caller supplies rows through setAdapter, and picking a row hides the
 * list before the click is forwarded.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrorix.dlibrary.R;

/**
 * 搜索框：输入关键字回调搜索，结果列在输入框下方，点选后收起
 */
public class SearchBar extends LinearLayout {

    public interface OnSearchResultCallback {
        void onSearchCallback(String content);
    }

    private EditText mKeyword;
    private ListView mResultList;
    private OnSearchResultCallback mCallback;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching the inflated layout to this bar lets findViewById below locate et_keyword and
        // lv_search_result.
        LayoutInflater.from(context).inflate(R.layout.fnmap_search_bar, this, true);
        mKeyword = (EditText) findViewById(R.id.et_keyword);
        mResultList = (ListView) findViewById(R.id.lv_search_result);
        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, clearing included, which sends "" and still shows the
                // list. The callback must be set before the first edit.
                mResultList.setVisibility(VISIBLE);
                mCallback.onSearchCallback(s.toString());
            }
        });
    }

    public void setOnSearchResultCallback(OnSearchResultCallback callback) {
        mCallback = callback;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the list before forwarding, so the forwarded listener can show it again if
                // needed.
                mResultList.setVisibility(GONE);
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mResultList.setAdapter(adapter);
    }

    /**
     * Returns the inner EditText itself, for example to pass to KeyBoardUtils.closeKeybord.
     */
    public EditText getCompleteText() {
        return mKeyword;
    }
}
