/*
 * Shows a list of options in a vertical RecyclerView inside a titleless dialog. The constructor
 * builds the adapter from a tab-separated list and passes this dialog as its click listener;
 * onCreate inflates the layout and attaches that adapter. Tapping a row reports the row index to
 * the main interface and closes the dialog, while tapping the background or the Close button only
 * closes it.
 */
package com.elvafen.external;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLanguage;

import com.elvafen.R;
import com.elvafen.base.ActionSheetAdapter;
import com.elvafen.base.RecyclerClickListener;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ActionSheetDialog extends Dialog implements RecyclerClickListener {
    public static String TAG = "***ActionSheetDialog";
    Activity activity;
    ActionSheetAdapter actionSheetAdapter;
    private RecyclerView recyclerView;
    Button okBtn;

    public ActionSheetDialog(Activity activity, String list, String boderColor, String bgColor) {
        super(activity);

        this.activity = activity;
        // Each tab-separated piece becomes one row, in order; trailing empty pieces are dropped by
        // split, so "A\tB\t" gives two rows, while an empty list still gives one empty row.
        String listArray[] = list.split("\t");
        ArrayList<String> mDataset = new ArrayList<>(Arrays.asList(listArray));

        // The adapter exists before any view does; passing this dialog as the listener routes row
        // taps to recyclerViewListClicked.
        actionSheetAdapter = new ActionSheetAdapter(mDataset,  this, boderColor, bgColor, getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_sheet_dialog);
        this.okBtn = (Button) findViewById(R.id.btnOk);
        recyclerView = (RecyclerView) findViewById(R.id.actionSheetRecyclerView);

        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager) recyclerLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(actionSheetAdapter);

        // The button label comes from the "Close" key through AxisLanguage, so it follows the app
        // language.
        this.okBtn.setText(AxisLanguage.getInstance(getContext()).translate("Close"));

        // The root layout surrounds the list, so a tap outside the rows dismisses the dialog
        // without reporting any choice.
        ConstraintLayout actionSheetLayout = (ConstraintLayout) findViewById(R.id.actionSheetLayout);
        actionSheetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    public void recyclerViewListClicked(View v, int viewId, int index) {
        // The index the adapter reports is sent as decimal text, for example 2 becomes "2", and
        // the dialog then closes.
        MainActivity.getMainInterface().onClickActionSheetItem(Integer.toString(index));
        dismiss();
    }
}
