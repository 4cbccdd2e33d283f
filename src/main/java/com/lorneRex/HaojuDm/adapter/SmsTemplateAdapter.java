/*
 * Lists SMS templates by name, one text row per MySmsTemplate in the caller's list. getView
 * inflates a new row each time and ignores convertView, so no holder is kept; positions also serve
 * as item ids.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.MySmsTemplate;

import java.util.List;

public class SmsTemplateAdapter extends BaseAdapter{
    private List<MySmsTemplate> mSmsTemplateList;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    
    public SmsTemplateAdapter(Context context, List<MySmsTemplate> smsTemplateList){
    	 mContext = context;
    	 mSmsTemplateList = smsTemplateList;
    	 mLayoutInflater = LayoutInflater.from(mContext);
    }
    
	@Override
	public int getCount() {
		return mSmsTemplateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSmsTemplateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = mLayoutInflater.inflate(R.layout.sms_template_item, null);
		 TextView smsComtent = (TextView) view.findViewById(R.id.sms_comtent);
		 MySmsTemplate mySmsTemplate = mSmsTemplateList.get(position);
		 // Only the template name is shown; no other field of the template is read here.
		 smsComtent.setText(mySmsTemplate.getTemplateName());
	     return view;
	}

}
