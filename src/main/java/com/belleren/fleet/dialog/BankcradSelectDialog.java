/*
 * Presents the given bank cards as a list in a bottom dialog and reports the chosen one. onAttach
 * fills a CardSelectAdapter with the list and remembers the last tapped position. The select
 * button posts a SelectCardEvent with that position on RxBus and then closes the dialog, while the
 * cancel button closes it without posting.
 */
package com.belleren.fleet.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belleren.fleet.R;
import com.belleren.fleet.adapter.CardSelectAdapter;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.events.SelectCardEvent;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.ui.dialog.BottomTopBaseCustomDialog;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import java.util.List;

public class BankcradSelectDialog extends BottomTopBaseCustomDialog<BankcradSelectDialog> {

    private List<CardEntity> list;

    private CardSelectAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so pressing select without tapping any row reports the first card.
     */
    private int selectedPosition;

    public BankcradSelectDialog(Context context, List<CardEntity> list) {
        super(context, BOTTOM);
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container) {
        return LayoutInflater.from(context).inflate(R.layout.layout_card_select, container, false);
    }


    @Override
    public void onAttach() {
        adapter = new CardSelectAdapter(context);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter gets the same list passed to the constructor, so the reported position
        // indexes into that list.
        adapter.setData(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter.setOnItemClickListener(new ABaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
            }
        });

        findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new SelectCardEvent(selectedPosition));
                // Calls the base dismiss directly and bypasses this class's override, so
                // adapter.cancel() does not run on this path.
                BankcradSelectDialog.super.dismiss();
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The cancel button and other dismiss calls also run adapter.cancel() after closing. The
     * adapter is only created in onAttach, so this needs onAttach to have run first.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        adapter.cancel();
    }
}
