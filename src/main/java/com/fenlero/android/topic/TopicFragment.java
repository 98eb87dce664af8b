/*
 * Fragment for the topic screen, whose layout holds a title bar and a pull-to-refresh list.
 * initView looks up both widgets by id, and registEvent attaches a click listener to the title
 * bar's right button. registEvent dereferences titleBar, so initView must run on the inflated view
 * first or it throws a NullPointerException.
 */
package com.fenlero.android.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.android.R;
import com.fenlero.android.base.BaseFragment;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.widget.MyCustomTitleBar;

public class TopicFragment extends BaseFragment {

    /**
     * Fixed name that identifies this fragment, e.g. as a tag.
     */
    public static final String TAG = "TopicFragment";
    private PullToRefreshListView pullToRefreshListView;
    private MyCustomTitleBar titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
        ViewGroup container, @Nullable
        Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so the returned view is added to the container
        // by the fragment system.
        View view = inflater.inflate(R.layout.fragment_topic, null, false);

        return view;
    }

    protected void initView(View view) {
        titleBar = (MyCustomTitleBar) view.findViewById(R.id.title_bar);
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.ptrl_main_topic);
    }

    protected void registEvent() {
        titleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
