/*
 * Binds the category rows of IndexActivity's list, whose final slot is always drawn as a bottom
 * spacer rather than a category. Every other row is either the catch-all entry, when classid is
 * empty or "0", or a named category with edit and delete icons. Those icons call back into the
 * activity with the row's current layout position. Tapping a row opens ClassesDetailListActivity
 * for its classid.
 */
package com.lz.localgamedsryjnr.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.ClassesDetailListActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.bean.ClassesBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class ClassesAdapter extends CommonAdapter<ClassesBean> {

    /**
     * Kept as the concrete IndexActivity, not a plain Context, so the icon clicks can reach
     * showUpdateClassesNameFloat and showDeleteClassesFloat.
     */
    private IndexActivity mActivity;

    public ClassesAdapter(IndexActivity context, int layoutId, List<ClassesBean> datas) {
        super(context, layoutId, datas);
        mActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ClassesBean classesBean, final int position) {

        View viewBottom = holder.getView(R.id.view_bottom);
        FrameLayout flItem = holder.getView(R.id.fl_item);

        // With 5 items, position 4 becomes the spacer and the bean stored there is never drawn.
        // Its listeners are cleared so a recycled holder that once showed a category cannot react
        // to clicks.
        if (position == getItemCount() - 1) {

            viewBottom.setVisibility(View.VISIBLE);
            flItem.setVisibility(View.INVISIBLE);
            holder.setOnClickListener(R.id.iv_update, null);
            holder.setOnClickListener(R.id.tv_cnt, null);
            holder.setOnClickListener(R.id.fl_item, null);

        } else {

            viewBottom.setVisibility(View.GONE);
            flItem.setVisibility(View.VISIBLE);

            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvCnt = holder.getView(R.id.tv_cnt);
            // mutate() gives this view its own copy of the background drawable, so setting the
            // colour here does not recolour other rows that share it.
            GradientDrawable background = (GradientDrawable) tvCnt.getBackground().mutate();
            final ImageView ivUpdate = holder.getView(R.id.iv_update);
            final ImageView ivDelete = holder.getView(R.id.iv_delete);

            final String classid = classesBean.getClassid();
            // The catch-all entry gets a fixed label and no edit or delete icons, so it cannot be
            // renamed or removed from this list.
            if (TextUtils.isEmpty(classid) || "0".equals(classid)) {
                tvName.setText("全部");
                ivUpdate.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);

                background.setColor(Color.parseColor("#4bab8f"));
            } else {
                String classname = classesBean.getClassname();
                // Names are stored URL-encoded. Null or empty becomes "" so decode is never handed
                // null.
                classname = TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname);
                tvName.setText(classname);
                ivUpdate.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);

                background.setColor(Color.parseColor("#3a68df"));
            }

            String cnt = classesBean.getCnt();
            cnt = TextUtils.isEmpty(cnt) ? "" : URLDecoder.decode(cnt);
            tvCnt.setText(cnt);

            ivUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition() is read at click time, not at bind time. If rows were
                    // inserted or removed since binding, the activity still gets the row's current
                    // index rather than the stale position argument.
                    mActivity.showUpdateClassesNameFloat(holder.getLayoutPosition());
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.showDeleteClassesFloat(holder.getLayoutPosition());
                }
            });

            holder.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only an empty classid blocks the tap. The catch-all "0" still opens the
                    // detail list, with classid "0".
                    if (TextUtils.isEmpty(classid)) return;

                    //点击 item 显示该分类下的列表
                    Intent intent = new Intent(mActivity, ClassesDetailListActivity.class);
                    intent.putExtra("classid", classid);
                    // The class name is passed still URL-encoded, as it came from the bean.
                    intent.putExtra("classname", classesBean.getClassname());
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
