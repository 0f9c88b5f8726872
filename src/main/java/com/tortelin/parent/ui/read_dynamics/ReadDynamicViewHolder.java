/*
 * Binds one dynamic record to a list row: the poster's avatar, name and date, then its text. A
 * record with a linked dynamic shows its own content as the title, with the linked author's name
 * and text below, clipped to three lines and clickable. Otherwise the content is split at its
 * first <br/> into title and body. Because rows are recycled, each branch resets the line limit,
 * click listener and texts that the other branch sets.
 */
package com.tortelin.parent.ui.read_dynamics;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReadDynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Shared by every holder: each bind resets sDate's time and formats it at once, so no holder
     * keeps its own date object.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    private static Date sDate = new Date();
    private RoundedImageView face;
    private TextView userName;
    private TextView publishDate;
    private TextView title;
    private TextView textContent;

    public ReadDynamicViewHolder(@NonNull View itemView) {
        super(itemView);
        face = itemView.findViewById(R.id.riv_user_face);
        userName = itemView.findViewById(R.id.tv_user_name);
        publishDate = itemView.findViewById(R.id.tv_publish_date);
        title = itemView.findViewById(R.id.tv_dynamic_content);
        textContent = itemView.findViewById(R.id.tv_note_content);
    }

    public void setData(ReadDynamicsResponse.RecordsBean recordsBean) {
        setUserInfo(recordsBean);
        setContent(recordsBean);
    }

    private void setContent(ReadDynamicsResponse.RecordsBean recordsBean) {
        if (recordsBean.linkDynamic != null) {
            title.setText(recordsBean.content);
            // The marker is 5 characters long, so this holds only when the marker ends the text
            // with nothing after it; a label chosen by the first image's mediaType is then
            // appended to the record itself.
            if (!StringUtils.isEmpty(recordsBean.linkDynamic.dynamicContent)
                    && recordsBean.linkDynamic.dynamicContent.contains("笔记内容：")
                    && recordsBean.linkDynamic.dynamicContent.indexOf("笔记内容：") + 5
                    == recordsBean.linkDynamic.dynamicContent.length()) {
                // Because the label is written back into the record, a later bind of the same
                // record no longer ends with the marker, so the label is not added twice.
                if (recordsBean.linkDynamic.dynamicImages.size() > 0)
                    recordsBean.linkDynamic.dynamicContent = recordsBean.linkDynamic.dynamicContent + (recordsBean.linkDynamic.dynamicImages.get(0).mediaType == 2 ? "[语音]" : "[图片]");
            }
            // The linked author's name forms the first line and is passed separately with
            // text_blue_link to CharSequenceUtils.getColorText; a null dynamicContent leaves only
            // the name and a newline.
            textContent.setText(CharSequenceUtils.getColorText(
                    recordsBean.linkDynamic.fullName + "\n" + (recordsBean.linkDynamic.dynamicContent == null ? "" : recordsBean.linkDynamic.dynamicContent.replace("<br/>", "\n")),
                    recordsBean.linkDynamic.fullName, R.color.text_blue_link));
            textContent.setMaxLines(3);
            textContent.setOnClickListener(this);
        }else{
            textContent.setOnClickListener(null);
            textContent.setMaxLines(Integer.MAX_VALUE);
            if(!StringUtils.isEmpty(recordsBean.content)){
                if(recordsBean.content.contains("<br/>")){
                    int i = recordsBean.content.indexOf("<br/>");
                    // Only the first <br/> splits the text: "Day 1<br/>read<br/>more" gives the
                    // title "Day 1" and the body "read<br/>more", since i+5 skips the 5-character
                    // tag.
                    title.setText(recordsBean.content.substring(0, i));
                    textContent.setText(recordsBean.content.substring(i+5));
                }else{
                    title.setText(recordsBean.content);
                    textContent.setText("");
                }
            }else{
                title.setText("");
                textContent.setText("");
            }
        }
        // An empty body hides the view with GONE in either branch.
        textContent.setVisibility(StringUtils.isEmpty(textContent.getText())?View.GONE:View.VISIBLE);
    }

    private void setUserInfo(ReadDynamicsResponse.RecordsBean r) {
        Glide.with(itemView.getContext())
                .load(r.avatar)
                .centerCrop()
                .placeholder(R.drawable.avatar_default)
                .into(face);
        userName.setText(r.fullName);
        // A createDate of 0 hides the date with INVISIBLE, which keeps its space, though the text
        // is still set.
        publishDate.setVisibility(r.createDate != 0 ? View.VISIBLE : View.INVISIBLE);
        sDate.setTime(r.createDate);
        publishDate.setText(sFormat.format(sDate));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_note_content:

                break;
        }
    }
}
