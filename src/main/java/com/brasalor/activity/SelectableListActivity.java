package com.brasalor.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.ItemAdapter;
import com.brasalor.component.StateListener;

/**
 * List screen with an edit bar: the title's delete button (deleteText) turns edit mode on, then
 * cancelText selects all and the bottom bar (selectAllLayout) deletes the checked rows.
 * footerLayout holds the empty-list hint and countText the item count. The adapter reports the
 * selection state through onStateChanged.
 */
public abstract class SelectableListActivity extends BaseActivity implements StateListener {

    protected ListView listView;
    protected ItemAdapter itemAdapter;
    protected TextView cancelText;
    protected TextView deleteText;
    protected TextView countText;
    protected View selectAllLayout;
    protected View footerLayout;
    /** Set while edit mode is on. */
    protected boolean allSelected;
    protected boolean editMode;

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        cancelText = (TextView) findViewById(R.id.cancelText);
        deleteText = (TextView) findViewById(R.id.deleteText);
        countText = (TextView) findViewById(R.id.countText);
        selectAllLayout = findViewById(R.id.selectAllLayout);
        footerLayout = findViewById(R.id.footerLayout);
    }

    /** The edit bar's buttons report to onClick; call after initViews. */
    protected void initEditBar() {
        cancelText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectAllLayout.findViewById(R.id.selectAll).setOnClickListener(this);
        selectAllLayout.findViewById(R.id.delete).setOnClickListener(this);
        cancelText.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
    }

    /** The list has items: the delete button shows and the empty hint hides. */
    protected void showEditBar() {
        deleteText.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);
    }

    /** The list is empty: the edit controls hide. */
    protected void showNormalBar() {
        deleteText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        allSelected = false;
        editMode = false;
    }

    /** Nothing can be listed without a user: shows the empty state and opens the login page. */
    protected void handleNotLoggedIn() {
        loadingDialog.dismiss();
        showNormalBar();
        requestLogin();
    }
}
