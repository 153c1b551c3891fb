/*
 * Plugs a JsInteraction subclass that declares no members into BaseHtmlFragment, so the page gets
 * only what JsInteraction itself defines.
 */
package com.belleren.fleet.fragment;

import com.tornerio.android.ui.fragment.BaseHtmlFragment;

public class HtmlFragment extends BaseHtmlFragment {
    @Override
    public JsInteraction getJsInteraction() {
        return new Js();
    }

    private class Js extends JsInteraction {

    }


}
