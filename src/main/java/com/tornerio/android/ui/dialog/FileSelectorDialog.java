/*
 * Dialog that browses a directory tree in a RecyclerView, starting at a root path. newPath is the
 * one place where the current directory changes: it rebuilds the clickable path bar, reloads the
 * listing through FileUtils.FileList, clears checkbox picks and refreshes the adapter. Row clicks
 * and path-bar segment clicks both call newPath. In MOD_FILE_MUL each row shows a checkbox, and
 * its picks are kept by position in the adapter's mSelected map.
 */
package com.tornerio.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.common.utils.FileUtils;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSelectorDialog extends BaseDialog {
    //展示数据
    FilelistAdapter mAdapter;

    //导航栏,显示当前位置
    TextView mNavBar;
    //根目录
    private String mRootPath;
    //当前目录
    String mCurrentPath;
    //正则表达式
    private Matcher mMatcher;
    //点击模式，模式1：选择目录； 模式2：选择单个文件 ；模式3：选择多个文件
    private int mMod;
    /**
     * Of these, MOD_PATH changes which listing call is used, and MOD_FILE_MUL shows the
     * checkboxes.
     */
    public static final int MOD_PATH = 1;
    public static final int MOD_FILE_SINGLE = 2;
    public static final int MOD_FILE_MUL = 3;
    //指定的后缀
    private String mSuffix;

    /**
     * @param rootPath 指定的根目录
     * @param mod      点击模式，模式1：选择目录； 模式2：选择单个文件 ；模式3：选择多个文件
     * @param suffix   指定的后缀
     */
    public FileSelectorDialog(Context context, String rootPath, int mod, String suffix) {
        super(context);
        mRootPath = rootPath;
        mMod = mod;
        mSuffix = suffix;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._ytf_dialog_fileselector);

        RecyclerView list = (RecyclerView) findViewById(R.id._ytf_rv_fileselector_filelist);
        mNavBar = (TextView) findViewById(R.id._ytf_tv_fileselector_nvabar);
        // LinkMovementMethod is needed for taps on the ClickableSpan segments in the bar to fire.
        mNavBar.setMovementMethod(LinkMovementMethod.getInstance());

        // The adapter is created before the first newPath so that the first listing reaches it;
        // newPath skips the adapter while it is null.
        mAdapter = new FilelistAdapter(getContext());//数据适配器
        newPath(mRootPath);
        mAdapter.setOnItemClickListener(new ABaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each row click opens that row's path value; the row's type is not checked here.
                newPath(mAdapter.get(position).get("path"));
            }
        });
        list.setAdapter(mAdapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 切换目录
     *
     * @param path 目标目录
     */
    private void newPath(String path) {
        mCurrentPath = path;
        mNavBar.setText(getClickableSpan());
        ArrayList<Map<String, String>> list;
        //类型为目录是，优先选择目录，否则跟随后缀
        if (mMod == MOD_PATH) {
            // Directory mode also passes the mode; the other modes list by suffix only.
            list = FileUtils.FileList.refreshFileList(path, mMod, mSuffix);
        } else {
            list = FileUtils.FileList.refreshFileList(path, mSuffix);
        }
        if (mAdapter != null) {
            // Selections are kept by position, so they belong to the directory being left.
            mAdapter.mSelected.clear();
            mAdapter.setData(list);
        }
    }

    /**
     * 负责把当前路径分割，并且添加可点击的事件
     */
    private CharSequence getClickableSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mCurrentPath);
        // Matches each slash with the segment after it; for example, /sdcard/Download/x gives
        // /sdcard ending at 7, /Download ending at 16 and /x ending at 18.
        Pattern p = Pattern.compile("/([^/]*)");
        Matcher m = p.matcher(ssb);
        while (m.find()) {
            // The match that reaches the end of the path is the current directory; in the example
            // 18 >= 18 stops the loop there.
            if (m.end() >= mCurrentPath.length()) break;//最后不添加事件，因为当前dir不可点击
            mMatcher = m;

            // Each span covers the segment text after its slash, from start + 1 to end.
            ssb.setSpan(new ClickableSpan() {
                // Read once when the span is created, which fixes this segment's end before the
                // next find moves the matcher.
                final int i = mMatcher.end();

                @Override
                public void onClick(View widget) {
                    // Clicking Download in the example opens substring(0, 16), which is
                    // /sdcard/Download.
                    newPath(mCurrentPath.substring(0, i));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Link color and underline for the clickable segments.
                    ds.setColor(0xff009688);
                    ds.setUnderlineText(true);
                }

            }, m.start() + 1, m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 显示列表的适配器
     */
    private class FilelistAdapter extends ABaseRecyclerViewAdapter<Map<String, String>, FilelistAdapter.MyViewHolder> {
        /**
         * 配置图标
         */
        Map<String, Integer> mImgs = new HashMap<>();
        /**
         * 已选中列表，仅供checkbox使用
         */
        private HashMap<String, String> mSelected = new HashMap<>();

        FilelistAdapter(Context context) {
            super(context);
            // These icon keys are compared with each row's img value.
            mImgs.put("default", R.mipmap._ytf_ic_fileselector_file);
            mImgs.put(".", R.mipmap._ytf_ic_fileselector_folder);
        }

        private int getType(final int i) {
            String type = get(i).get("img");
            // A missing or unknown img value falls back to the default icon.
            return mImgs.containsKey(type) ? mImgs.get(type) : mImgs.get("default");
        }

        @Override
        public void onBind(MyViewHolder holder, final int position) {

            holder.type.setImageResource(getType(position));
            holder.name.setText(get(position).get("name"));

            // The checkbox exists only in multi-select mode, as in MyViewHolder.
            if (mMod == MOD_FILE_MUL) {
                // The listener is replaced on each bind because holders are recycled across
                // positions.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    final int i = position;

                    @Override
                    public void onClick(View v) {
                        // A first tap stores the row's path under its position; a second tap
                        // removes it.
                        if (!mSelected.containsKey("" + i)) {
                            mSelected.put("" + i, get(i).get("path"));
                        } else {
                            mSelected.remove("" + i);
                        }
                    }
                });
                // Restores the checked state for the recycled view; setChecked does not fire the
                // click listener, so the selection stays as it was.
                holder.checkBox.setChecked(mSelected.containsKey("" + position));
            }
        }

        @Override

        public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FileSelectorDialog.this.getContext()).inflate(R.layout._ytf_item_fileselector, parent, false);
            return new FilelistAdapter.MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            View container;
            ImageView type;
            TextView name;
            CheckBox checkBox;

            public MyViewHolder(View v) {
                super(v);

                container = v.findViewById(R.id._ytf_ll_fileselector_container);
                type = (ImageView) v.findViewById(R.id._ytf_img_fileselector_type);
                name = (TextView) v.findViewById(R.id._ytf_tv_fileselector_path);
                // Other modes leave checkBox null; onBind touches it only in multi-select mode.
                if (mMod == MOD_FILE_MUL) {
                    checkBox = (CheckBox) v.findViewById(R.id._ytf_cb_fileselector_selected);
                    checkBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
