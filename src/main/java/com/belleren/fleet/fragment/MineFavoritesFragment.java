/*
 * A fragment that adds nothing beyond giving BaseFragment R.layout.fragment_mine_favorites as its
 * layout id.
 */
package com.belleren.fleet.fragment;

import com.belleren.fleet.R;
import com.tornerio.android.ui.fragment.BaseFragment;

public class MineFavoritesFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_favorites;
    }
}
