package com.lorneRex.HaojuDm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.RoundProgressBar;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.List;

/**
 * This adapter shows communication records, each under a date header. Records of the same date are
 * expected to be adjacent.
 */
public class AllCustomerCommunicationAdapter extends BaseAdapter {

    private List<Communication> mCallSMSList;
    /**
     * This is read on every bind. True shows only the voice play button; false shows either the
     * dialog icon or the other-consultant label.
     */
    public boolean mIsCloudePhone = false;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    private CommunicationOnclickImg mCommunicationOnclickImg = null;
    private IProgressSpeed mIProgressSpeed;

    public AllCustomerCommunicationAdapter(Activity thisActivity,
            List<Communication> info) {
        this.mContext = thisActivity;
        mCallSMSList = info;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    public void setOnClickImg(CommunicationOnclickImg listener) {
        this.mCommunicationOnclickImg = listener;
    }

    @Override
    public int getCount() {
        return mCallSMSList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCallSMSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = mLayoutInflater.inflate(R.layout.all_communication_item, null);
            holdView.mNameTV = (TextView) convertView.findViewById(R.id.name);
            holdView.mTypeTV = (TextView) convertView.findViewById(R.id.type);
            holdView.mTimeTV = (TextView) convertView.findViewById(R.id.time);
            holdView.mDateTV = (TextView) convertView.findViewById(R.id.date);
            holdView.mDurtimeTV = (TextView) convertView
                    .findViewById(R.id.durtime);
            holdView.mMsgTV = (TextView) convertView.findViewById(R.id.msg);
            holdView.mChannelImg = (ImageView) convertView
                    .findViewById(R.id.channel_img);
            holdView.mDialogImg = (ImageView) convertView
                    .findViewById(R.id.dialog_img);
            holdView.mHead = (LinearLayout) convertView.findViewById(R.id.head);
            holdView.mHide = convertView.findViewById(R.id.hide);
            holdView.mMusicFrame = (FrameLayout) convertView
                    .findViewById(R.id.img_music_fram);
            holdView.mMusicImg = (ImageView) convertView
                    .findViewById(R.id.img_music);
            holdView.mRoundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holdView.mOtherconsultan = (TextView) convertView.findViewById(R.id.othercons);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        Communication info = mCallSMSList.get(position);
        // Progress is set on every bind so a recycled row does not keep another record's playback
        // progress.
        holdView.mRoundProgressBar.setProgress(info.getProgressPeed());
        // The date header and head bar appear only on the first record carrying this date. If no
        // record carries the date, index 0 is used.
        if (position == getPositionForSection(info.getDate())) {
            holdView.mDateTV.setVisibility(View.VISIBLE);
            holdView.mDateTV.setText(info.getDate());
            holdView.mHead.setVisibility(View.VISIBLE);
        } else {
            holdView.mDateTV.setVisibility(View.GONE);
            holdView.mHead.setVisibility(View.GONE);
        }
        String Name = info.getName();
        // A null or empty name becomes "匿名". "".equals is evaluated first, so a null name is never
        // dereferenced there.
        if ("".equals(Name) || Name == null) {
            Name = "匿名";
        }
        // Names that are not purely ASCII letters keep at most 4 characters, and letter-only names
        // keep at most 8. For example, "abcdefghij" shows as "abcdefgh", and a six-character
        // Chinese name shows its first four.
        if (!Name.matches("[a-zA-Z]+")) {
            if (Name.length() > 3) {
                holdView.mNameTV.setText(Name.substring(0, 4));
            } else {
                holdView.mNameTV.setText(Name);
            }
        } else {
            if (Name.length() > 8) {
                holdView.mNameTV.setText(Name.substring(0, 8));
            } else {
                holdView.mNameTV.setText(Name);
            }
        }
        holdView.mTimeTV.setText("/" + info.getTime());
        String msg = info.getRemark();
        // Without a remark, the mHide placeholder takes the message's place.
        if (msg == null || "".equals(msg)) {
            holdView.mMsgTV.setVisibility(View.GONE);
            holdView.mHide.setVisibility(View.VISIBLE);
        } else {
            holdView.mHide.setVisibility(View.GONE);
            holdView.mMsgTV.setVisibility(View.VISIBLE);
            holdView.mMsgTV.setText(msg);
        }
        final ImageView mview = (ImageView) convertView.findViewById(R.id.dialog_img);
        // These are final copies, so the listeners below can reach this row's progress bar and
        // position. Listeners are re-set on every bind, so a recycled row reports its current
        // position.
        final HoldView view = holdView;
        holdView.mDialogImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Clicks are ignored until setOnClickImg supplies a listener.
            	if (mCommunicationOnclickImg != null) {
            		mCommunicationOnclickImg.onClickImg(mview, position);
				}
             
            }
        });
        /**
         * 云电话播放语音
         */
        holdView.mMusicFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIProgressSpeed != null) {
					mIProgressSpeed.onGetProgress(view.mRoundProgressBar, position);
				}
            }
        });
        // In cloud-phone mode, only the play frame is shown. Otherwise consultantId 0 shows the
        // dialog icon, and any other id shows the other-consultant label.
        if (mIsCloudePhone) {
            holdView.mMusicFrame.setVisibility(View.VISIBLE);
            holdView.mDialogImg.setVisibility(View.GONE);
            holdView.mOtherconsultan.setVisibility(View.GONE);
        } else {
            holdView.mMusicFrame.setVisibility(View.GONE);
            if (info.getConsultantId() == 0) {
                holdView.mDialogImg.setVisibility(View.VISIBLE);
                holdView.mOtherconsultan.setVisibility(View.GONE);
            } else {
                holdView.mOtherconsultan.setVisibility(View.VISIBLE);
                holdView.mDialogImg.setVisibility(View.GONE);
            }

            
        }
        // The selected record shows the start icon with no padding. The stop icon is padded 2 px
        // on the left.
        if (info.isIsCurrentItemSelect()) {
            holdView.mMusicImg.setImageResource(R.drawable.start);
            holdView.mMusicImg.setPadding(0, 0, 0, 0);
        } else {

            holdView.mMusicImg.setImageResource(R.drawable.stop);
            holdView.mMusicImg.setPadding(2, 0, 0, 0);

        }
        // Types "1" and "2" hide the duration when it is null or "0". Types "3" and "4" never show
        // it. Types "5" and "6" always show it, and any other type leaves the recycled row's type
        // text and icon unchanged.
        if (info.getType().equals("1")) {
            if (info.getCallDuration() != null
                    && !info.getCallDuration().equals("0")) {
                holdView.mTypeTV.setText("呼入");
                String time = SysUtils.formatetime(info.getCallDuration());
                holdView.mDurtimeTV.setVisibility(View.VISIBLE);
                // SysUtils.formatetime output is shown between "/" and "秒".
                holdView.mDurtimeTV.setText("/" + time + "秒");
            } else {
                holdView.mTypeTV.setText("呼入");
                holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            }

            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_in));
        } else if (info.getType().equals("2")) {
            if (info.getCallDuration() != null
                    && !info.getCallDuration().equals("0")) {
                holdView.mTypeTV.setText("呼出");
                String time = info.getCallDuration();
                holdView.mDurtimeTV.setVisibility(View.VISIBLE);
                holdView.mDurtimeTV.setText("/" + SysUtils.formatetime(time) + "秒");
            } else {
                holdView.mTypeTV.setText("呼出");
                holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            }

            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_out));
        } else if (info.getType().equals("3")) {
            holdView.mTypeTV.setText("短信");
            holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.note));
        } else if (info.getType().equals("4")) {
            holdView.mTypeTV.setText("到访");
            holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            holdView.mChannelImg.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.visit));
        } else if (info.getType().equals("5")) {
            holdView.mChannelImg.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.call_four));
            holdView.mTypeTV.setText("400电话");
            String time = SysUtils.formatetime(info.getCallDuration());
            holdView.mDurtimeTV.setVisibility(View.VISIBLE);
            holdView.mDurtimeTV.setText("/" + time + "秒");
        } else if (info.getType().equals("6")) {
            holdView.mChannelImg.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.call_cloud));
            holdView.mTypeTV.setText("云电话");
            String time = SysUtils.formatetime(info.getCallDuration());
            holdView.mDurtimeTV.setVisibility(View.VISIBLE);
            holdView.mDurtimeTV.setText("/" + time + "秒");
        }
        return convertView;
    }
    
    public void setOnGetProgress(IProgressSpeed iProgressSpeed) {
    	mIProgressSpeed = iProgressSpeed;
	}

    /**
     * This callback receives the dialog icon and the row position.
     */
    public interface CommunicationOnclickImg {
        void onClickImg(View view, int position);
    }
    
    /**
     * This callback receives the row's progress bar, so the caller can drive playback progress for
     * that position.
     */
    public interface  IProgressSpeed {
    	void onGetProgress(RoundProgressBar roundProgressBar, int position);
    }

    /**
     * Returns the index of the first record whose date equals fristDate, or 0 when none matches.
     * fristDate must be non-null.
     */
    public int getPositionForSection(String fristDate) {
        for (int i = 0; i < getCount(); i++) {
            String data = mCallSMSList.get(i).getDate();
            if (fristDate.equals(data)) {
                return i;
            }
        }
        return 0;
    }

    public class HoldView {
        public TextView mNameTV;
        public TextView mTypeTV;
        public TextView mTimeTV;
        public TextView mDateTV;
        public TextView mDurtimeTV;
        public TextView mMsgTV;
        public ImageView mDialogImg;
        public ImageView mChannelImg;
        public ImageView mMusicImg;
        public LinearLayout mHead;
        public FrameLayout mMusicFrame;
        public RoundProgressBar mRoundProgressBar;
        public View mHide;
        public TextView mOtherconsultan;
    }
}
