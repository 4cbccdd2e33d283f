/*
 * Runs a loan repayment calculator screen with three tabs: housing fund, commercial, or both
 * combined. The user enters amounts and rates, and picks the repayment style and term on a
 * separate selection screen. The loan kind, repayment style, term index and rate table are held in
 * static fields. Tab clicks, rate dialogs and selection replies update those fields and the
 * visible labels, and the calculate click reads them. Selection replies arrive through
 * onActivityResult, keyed by request code. The calculation runs CalcService for every loan kind at
 * once, with unused amounts and rates set to zero, and passes all figures as string extras to
 * CalcResult.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.CalcChooseInterestRateDialog;
import com.lorneRex.HaojuDm.service.CalcService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

/**
 * Acts as its own click listener for the tabs, the selection rows, help, back and calculate; the
 * two rate-dialog openers use their own anonymous listeners.
 */
public class CalcMainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = CalcMainActivity.class.getSimpleName();
	private static boolean flag = true;// 判断还款类型：true表本息，false表本金
	private ImageView imageBack;
	/**
	 * Current tab: 0 housing fund, 1 commercial, 2 combined. It picks the rate dialog type and
	 * decides which amount fields are read, so it decides which CalcService inputs are non-zero.
	 */
	private static int method = 0;
	private EditText et_total, et_gjj, et_sy;// 分别是总贷款,公积金,商业贷款
	/**
	 * Index of the rate table picked on the selection screen. setRate handles 0, 1 and 2; any
	 * other value leaves the labels unchanged.
	 */
	private static int rateType = 0;
	private RelativeLayout payCountBusiness;// 商业贷款布局
	private TextView tv_gongjijin, tv_shangye, tv_multi;
	private TextView info_gongjijin, info_shangye, info_multi;// 分别是公积金/商业/组合贷款的利率说明

	private CalcChooseInterestRateDialog mInterestRateDialog = null;// 基准利率底部弹出窗口
	private EditText mRateClearEditText = null;// 基准利率边框编辑框
	private TextView mAssembleLoanTextView = null;// 组合商业贷款基准利率textview
	private EditText mAssembleLoanEditText = null;// 组合商业贷款利率输入边框
	private TextView mRateTitle = null;// 当前选择的基准利率的类型

	private RelativeLayout payType;// 还款方式选择布局
	private RelativeLayout payYears;// 还款年限选择布局
	private RelativeLayout payCountMulti;// 组合贷款布局
	private TextView calcResult;// 计算结果按钮
	/**
	 * Reused for every navigation; each click builds a fresh Intent into it before starting the
	 * next screen.
	 */
	private Intent intent;

	// requestcode
	private static final int REQUESTCODE_TYPE = 100;// 还款方式
	private static final int REQUESTCODE_TIME = 101;// 还款年数
	private static final int REQUESTCODE_RATE = 102;// 利率

	// 传给选择页的类型：0表还款方式/1表还款年数/2表利率
	private static final int PAYTYPE = 0, PAYTIME = 1, PAYRATE = 2;
	private TextView tv_payType, tv_payTime;// 分别表示还款方式/还款年数
	/**
	 * Zero-based, so the loan length in years is timeId + 1: 0 means 1 year, 29 means 30 years.
	 */
	private static int timeId;// 还款时间id
	/**
	 * Same value as Activity.RESULT_OK (-1); a selection reply is applied only when its code
	 * matches.
	 */
	private static final int RESULTCODE = -1;// 结果码
	private TextView help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc);

		ExitAppUtils.getInstance().addActivity(this);
		SysUtils.userActionAdd("024901", this);
		// Must run before any click can arrive, since every handler uses the views it looks up.
		initView();
		// The static choices start again as the layout shows them (公积金, 等额本息, 1年); rateType
		// is static and keeps its value.
		method = 0;// 默认选择公积金
		flag = true;
		timeId = 0;
	}

	/**
	 * Looks up the views and wires the clicks. The rate-dialog callbacks use info_shangye and
	 * info_multi, which are assigned only after those listeners are set. That order works because
	 * a callback runs only on a later click, after initView has returned.
	 */
	public void initView() {
		mRateTitle = (TextView) findViewById(R.id.rate_title);
		mAssembleLoanTextView = (TextView) findViewById(R.id.zuhe_other_info_multi);// 其他贷款
		mAssembleLoanEditText = (EditText) findViewById(R.id.zuhe_other_edit_rate);// 其他贷款利率输入

		// 如下底部弹出式基准利率选择相关
		mRateClearEditText = (EditText) findViewById(R.id.edit_rate);// 编辑框

		tv_gongjijin = (TextView) findViewById(R.id.gongjijin);
		tv_gongjijin.setOnClickListener(this);
		tv_shangye = (TextView) findViewById(R.id.shangye);
		tv_shangye.setOnClickListener(this);
		tv_multi = (TextView) findViewById(R.id.multi);
		tv_multi.setOnClickListener(this);

		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(this);

		imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(this);
		payType = (RelativeLayout) findViewById(R.id.payType);
		payType.setOnClickListener(this);
		payYears = (RelativeLayout) findViewById(R.id.payYears);
		payYears.setOnClickListener(this);

		payCountBusiness = (RelativeLayout) findViewById(R.id.payCountBusiness);
		payCountBusiness.setOnClickListener(this);
		payCountMulti = (RelativeLayout) findViewById(R.id.payCountMulti);
		payCountMulti.setOnClickListener(this);

		et_total = (EditText) findViewById(R.id.et_total);// 贷款总额/公积金/商业
		et_gjj = (EditText) findViewById(R.id.et_gjj);
		et_sy = (EditText) findViewById(R.id.et_sy);

		info_gongjijin = (TextView) findViewById(R.id.info_gongjijin);
		// Opens the bottom rate chooser for the current tab, building a new dialog on each click
		// that replaces the one in mInterestRateDialog. Tabs 0 and 2 get the housing-fund list,
		// because on the combined tab this box holds the housing-fund part. Tab 1 gets the
		// commercial list.
		findViewById(R.id.rate_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 根据当前选中的贷款类型弹出不同的底部窗口
				if (method == 0) {

					mInterestRateDialog = new CalcChooseInterestRateDialog(CalcMainActivity.this,
							CalcChooseInterestRateDialog.InterestRateType.HOUSEING_LOAN,
							findViewById(R.id.totalview));

					mInterestRateDialog.setSelectInterestListener(new CalcChooseInterestRateDialog.ISelectInterestRateListener() {

						@Override
						public void notifySelectInterestRate(String rateDescString, double rateValue) {
							// The chosen rate goes into the box as a percent string, e.g. 4.5
							// becomes "4.5", which the calculate click later parses and divides by
							// 100.
							mRateClearEditText.setText(String.valueOf(rateValue));
							info_gongjijin.setText(rateDescString);
						}
					});
					mInterestRateDialog.popInterestRateWindow();
				} else if (method == 1) {
					mInterestRateDialog = new CalcChooseInterestRateDialog(CalcMainActivity.this,
							CalcChooseInterestRateDialog.InterestRateType.BUSSINESS_LOAN,
							findViewById(R.id.totalview));

					mInterestRateDialog.setSelectInterestListener(new CalcChooseInterestRateDialog.ISelectInterestRateListener() {

						@Override
						public void notifySelectInterestRate(String rateDescString, double rateValue) {
							mRateClearEditText.setText(String.valueOf(rateValue));
							info_shangye.setText(rateDescString);
						}
					});
					mInterestRateDialog.popInterestRateWindow();
				} else if (method == 2) {
					mInterestRateDialog = new CalcChooseInterestRateDialog(CalcMainActivity.this,
							CalcChooseInterestRateDialog.InterestRateType.HOUSEING_LOAN,
							findViewById(R.id.totalview));

					mInterestRateDialog.setSelectInterestListener(new CalcChooseInterestRateDialog.ISelectInterestRateListener() {

						@Override
						public void notifySelectInterestRate(String rateDescString, double rateValue) {
							mRateClearEditText.setText(String.valueOf(rateValue));
							info_multi.setText(rateDescString);
						}
					});
					mInterestRateDialog.popInterestRateWindow();
				}
			}
		});
		info_shangye = (TextView) findViewById(R.id.info_shangye);
		info_multi = (TextView) findViewById(R.id.info_multi);

		// Shown only on the combined tab; picks the commercial part's rate into the second box,
		// which the calculation reads as rateSY.
		findViewById(R.id.assemble_other).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 商业贷款利率选择弹框
				mInterestRateDialog = new CalcChooseInterestRateDialog(CalcMainActivity.this,
						CalcChooseInterestRateDialog.InterestRateType.BUSSINESS_LOAN,
						findViewById(R.id.totalview));

				mInterestRateDialog.setSelectInterestListener(new CalcChooseInterestRateDialog.ISelectInterestRateListener() {

					@Override
					public void notifySelectInterestRate(String rateDescString, double rateValue) {
						mAssembleLoanEditText.setText(String.valueOf(rateValue));
						mAssembleLoanTextView.setText(rateDescString);
					}
				});
				mInterestRateDialog.popInterestRateWindow();
			}
		});

		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_payTime = (TextView) findViewById(R.id.tv_payTime);
		calcResult = (TextView) findViewById(R.id.calcResult);
		calcResult.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBack:
			back();
			break;
		case R.id.help:
			intent = new Intent(CalcMainActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		// Each tab case highlights its own tab and clears the drawable from the others (resource
		// 0). It shows the matching amount layout and label, then overwrites the rate box with a
		// fixed default. So a rate chosen earlier is replaced on switching tabs, whatever term or
		// rate table is selected.
		case R.id.gongjijin:
			mRateTitle.setText("公积金利率");
			method = 0;
			findViewById(R.id.assemble_other).setVisibility(View.GONE);
			tv_gongjijin.setBackgroundResource(R.drawable.calc_tab_bg);
			tv_shangye.setBackgroundResource(0);
			tv_multi.setBackgroundResource(0);
			tv_gongjijin.setTextColor(Color.parseColor("#666666"));
			tv_shangye.setTextColor(Color.parseColor("#999999"));
			tv_multi.setTextColor(Color.parseColor("#999999"));
			payCountMulti.setVisibility(View.GONE);
			findViewById(R.id.specified_line).setVisibility(View.GONE);
			// payCountBusiness is the single-amount layout shared by the housing-fund and
			// commercial tabs; its et_total feeds totalPay.
			payCountBusiness.setVisibility(View.VISIBLE);
			findViewById(R.id.other_specified_line).setVisibility(View.VISIBLE);
			info_gongjijin.setVisibility(View.VISIBLE);
			info_shangye.setVisibility(View.GONE);
			info_multi.setVisibility(View.GONE);
			info_gongjijin.setText("五年以上基准利率(4.5%)");
			mRateClearEditText.setText("4.5");
			break;
		case R.id.shangye:
			mRateTitle.setText("商业利率");
			findViewById(R.id.assemble_other).setVisibility(View.GONE);
			method = 1;
			tv_shangye.setBackgroundResource(R.drawable.calc_tab_bg);
			tv_gongjijin.setBackgroundResource(0);
			tv_multi.setBackgroundResource(0);
			tv_shangye.setTextColor(Color.parseColor("#666666"));
			tv_gongjijin.setTextColor(Color.parseColor("#999999"));
			tv_multi.setTextColor(Color.parseColor("#999999"));
			payCountMulti.setVisibility(View.GONE);
			findViewById(R.id.specified_line).setVisibility(View.GONE);
			payCountBusiness.setVisibility(View.VISIBLE);
			findViewById(R.id.other_specified_line).setVisibility(View.VISIBLE);
			info_gongjijin.setVisibility(View.GONE);
			info_shangye.setVisibility(View.VISIBLE);
			info_multi.setVisibility(View.GONE);
			info_shangye.setText("商业贷款基准利率(6.55%)");
			mRateClearEditText.setText("6.55");
			break;
		// The combined tab keeps the housing-fund rate in the main box, hence the housing-fund
		// title. It shows assemble_other for the commercial rate and resets both boxes to their
		// defaults.
		case R.id.multi:
			mRateTitle.setText("公积金利率");
			findViewById(R.id.assemble_other).setVisibility(View.VISIBLE);
			method = 2;
			tv_multi.setBackgroundResource(R.drawable.calc_tab_bg);
			tv_gongjijin.setBackgroundResource(0);
			tv_shangye.setBackgroundResource(0);
			tv_multi.setTextColor(Color.parseColor("#666666"));
			tv_gongjijin.setTextColor(Color.parseColor("#999999"));
			tv_shangye.setTextColor(Color.parseColor("#999999"));
			payCountBusiness.setVisibility(View.GONE);
			findViewById(R.id.other_specified_line).setVisibility(View.GONE);
			payCountMulti.setVisibility(View.VISIBLE);
			findViewById(R.id.specified_line).setVisibility(View.VISIBLE);
			info_gongjijin.setVisibility(View.GONE);
			info_shangye.setVisibility(View.GONE);
			info_multi.setVisibility(View.VISIBLE);
			info_multi.setText("五年以上基准利率(4.5%)");
			mRateClearEditText.setText("4.5");

			mAssembleLoanTextView.setText("商业贷款基准利率(6.55%)");
			mAssembleLoanEditText.setText("6.55");
			break;
		case R.id.payType:
			// The current label text goes along as "select", so the selection screen receives the
			// present choice; the reply returns to onActivityResult under REQUESTCODE_TYPE.
			intent = new Intent(CalcMainActivity.this, CalcSelect.class);
			intent.putExtra("type", PAYTYPE);
			intent.putExtra("select", tv_payType.getText().toString());
			startActivityForResult(intent, REQUESTCODE_TYPE);
			break;
		case R.id.payYears:
			intent = new Intent(CalcMainActivity.this, CalcSelect.class);
			intent.putExtra("type", PAYTIME);
			intent.putExtra("select", tv_payTime.getText().toString());
			startActivityForResult(intent, REQUESTCODE_TIME);
			break;
		case R.id.calcResult:
			/** 开始公积金利率 & 商业利率 **/
			double rateGJJ = 0, rateSY = 0;
			// Index 0 gives 1 year, 19 gives 20 years.
			int years = timeId + 1;// 贷款年限
			if (method == 0) {// 纯公积金
				try {
					// The box holds a percent, so "4.5" becomes 0.045. Any parse failure,
					// including an empty box, shows a message, and the break leaves the whole
					// switch, so no result screen opens. On this tab rateSY stays 0.
					rateGJJ = Double.valueOf(mRateClearEditText.getText().toString().trim()) / 100;
				} catch (Exception e) {
					e.toString();
					Toast.makeText(this, "请输入正确格式的公积金利率", Toast.LENGTH_LONG).show();
					break;
				}
			} else if (method == 1) {// 纯商业
				try {
					rateSY = Double.valueOf(mRateClearEditText.getText().toString().trim()) / 100;
				} catch (Exception e) {
					e.toString();
					Toast.makeText(this, "请输入正确格式的商业利率", Toast.LENGTH_LONG).show();
					break;
				}
			} else if (method == 2) {// 组合
				// The combined tab needs both rates. A failure in either stops the calculation the
				// same way, and the second box is read only when the first parsed.
				try {
					rateGJJ = Double.valueOf(mRateClearEditText.getText().toString().trim()) / 100;
				} catch (Exception e) {
					e.toString();
					Toast.makeText(this, "请输入正确格式的公积金利率", Toast.LENGTH_LONG).show();
					break;
				}
				try {
					rateSY = Double.valueOf(mAssembleLoanEditText.getText().toString().trim()) / 100;
				} catch (Exception e) {
					e.toString();
					Toast.makeText(this, "请输入正确格式的商业利率", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// The amounts are kept as text; they are parsed on each use below and sent on as
			// strings. Only the fields of the chosen tab are shown, so the hidden ones count as 0.
			String totalPay = method == 2 ? "0" : et_total.getText().toString().trim();// 总贷款额度
			String gjjPay = method == 2 ? et_gjj.getText().toString().trim() : "0";// 公积金额度
			String syPay = method == 2 ? et_sy.getText().toString().trim() : "0";// 商业贷款额度
			// The shown amount fields must be filled before any result is computed.
			if (totalPay.equals("") || gjjPay.equals("") || syPay.equals("")) {
				SysUtils.showToast(CalcMainActivity.this, "亲，您未输入贷款额度哦！");
				return;
			}

			/** 结束公积金利率 & 商业利率 **/

			/** 开始计算 **/
			double resultTotalGJJ;// 计算等额本息公积金总数
			double resultTotalSY;// 计算等额本息商业总数
			double resultTotalMulti;// 计算等额本息组合总数
			double resultRateGJJ;// 计算等额本息利息公积金总数
			double resultRateSY;// 计算等额本息利息商业总数
			double resultRateMulti;// 计算等额本息利息组合总数
			double resultAverageGJJ;// 计算等额本息平均月供公积金
			double resultAverageSY;// 计算等额本息平均月供商业
			double resultAverageMulti;// 计算等额本息平均月供组合
			double firstMonthGJJ;// 计算等额本金首月月供公积金
			double firstMonthSY;// 计算等额本金首月月供商业
			double firstMonthMulti;// 计算等额本金首月月供组合
			double lastMonthGJJ;// 计算等额本金末月月供公积金
			double lastMonthSY;// 计算等额本金末月月供商业
			double lastMonthMulti;// 计算等额本金末月月供组合

			// 判断是否等额本息计算
			if (flag) {
				// Every loan kind is computed whatever the tab, using the zeroed amounts and rates
				// above. For example, the housing-fund tab computes the combined figures on
				// amounts of 0 and 0, and the combined tab computes the single figures on 0. The
				// method extra travels with the results.
				resultTotalGJJ = CalcService.payTotalGJJBX(Double.parseDouble(totalPay), years, rateGJJ);
				// Interest is total repaid minus principal; e.g. 100000 borrowed with a total of
				// 130000 gives 30000.
				resultRateGJJ = resultTotalGJJ - Double.parseDouble(totalPay);// 利息！！
				resultTotalSY = CalcService.payTotalSYBX(Double.parseDouble(totalPay), years, rateSY);
				resultRateSY = resultTotalSY - Double.parseDouble(totalPay);// 利息！！
				resultAverageGJJ = CalcService.payAverageGJJBX(Double.parseDouble(totalPay), years, rateGJJ);
				resultAverageSY = CalcService.payAverageSYBX(Double.parseDouble(totalPay), years, rateSY);
				resultTotalMulti = CalcService.payToatlMultiBX(Double.parseDouble(gjjPay), Double.parseDouble(syPay), years, rateGJJ, rateSY);
				// For the combined loan both principals are subtracted: the housing-fund part and
				// the commercial part.
				resultRateMulti = resultTotalMulti - Double.parseDouble(gjjPay) - Double.parseDouble(syPay);
				resultAverageMulti = CalcService.payAverageMultiBX(Double.parseDouble(gjjPay), Double.parseDouble(syPay), years, rateGJJ, rateSY);

				Log.e(TAG, "resultTotalMulti = " + resultTotalMulti);
				Log.e(TAG, "resultRateMulti = " + resultRateMulti);
				Log.e(TAG, "resultAverageMulti = " + resultAverageMulti);
				Log.e(TAG, "gjjPay = " + gjjPay);
				Log.e(TAG, "syPay = " + syPay);
				Log.e(TAG, "years = " + years);
				Log.e(TAG, "rateType = " + rateType);

				// Rates go as fractions in text form, such as "0.045", and the other results also
				// go as strings built with + "". The amounts are sent as the raw trimmed text, and
				// "years" is the term label text, not the integer. "type" carries flag, which
				// decides which of the two extra sets is sent.
				intent = new Intent(CalcMainActivity.this, CalcResult.class);

				intent.putExtra("method", method);
				intent.putExtra("type", flag);
				intent.putExtra("totalPay", totalPay);
				intent.putExtra("gjjPay", gjjPay);
				intent.putExtra("syPay", syPay);
				intent.putExtra("rateGJJ", rateGJJ + "");
				intent.putExtra("rateSY", rateSY + "");
				intent.putExtra("resultTotalGJJ", resultTotalGJJ + "");
				intent.putExtra("resultTotalSY", resultTotalSY + "");
				intent.putExtra("resultTotalMulti", resultTotalMulti + "");
				intent.putExtra("resultRateGJJ", resultRateGJJ + "");
				intent.putExtra("resultRateSY", resultRateSY + "");
				intent.putExtra("resultRateMulti", resultRateMulti + "");
				intent.putExtra("years", tv_payTime.getText().toString().trim());
				intent.putExtra("resultAverageGJJ", resultAverageGJJ + "");
				intent.putExtra("resultAverageSY", resultAverageSY + "");
				intent.putExtra("resultAverageMulti", resultAverageMulti + "");

				startActivity(intent);
			} else {// 等额本金还款

				// Equal-principal branch: totals and interest as above, plus first and last
				// monthly payments in place of one average.
				resultTotalGJJ = CalcService.payTotalGJJBJ(Double.parseDouble(totalPay), years, rateGJJ);
				resultRateGJJ = resultTotalGJJ - Double.parseDouble(totalPay);// 利息！！
				resultTotalSY = CalcService.payTotalSYBJ(Double.parseDouble(totalPay), years, rateSY);
				resultRateSY = resultTotalSY - Double.parseDouble(totalPay);// 利息！！
				resultTotalMulti = CalcService.payTotalMultiBJ(Double.parseDouble(gjjPay), Double.parseDouble(syPay), years, rateGJJ, rateSY);
				resultRateMulti = resultTotalMulti - Double.parseDouble(gjjPay) - Double.parseDouble(syPay);
				// Month index 0 is the first month of the term.
				firstMonthGJJ = CalcService.payByMonthGJJBJ(Double.parseDouble(totalPay), years, 0, rateGJJ);// 首月月供公积金
				firstMonthSY = CalcService.payByMonthSYBJ(Double.parseDouble(totalPay), years, 0, rateSY);// 首月月供商业
				firstMonthMulti = CalcService.payByMonthMultiBJ(Double.parseDouble(gjjPay), Double.parseDouble(syPay), years, 0, rateGJJ, rateSY);// 首月月供组合

				// years * 12 - 1 is the last zero-based month index; for 20 years (240 months) it
				// is 239.
				lastMonthGJJ = CalcService.payByMonthGJJBJ(Double.parseDouble(totalPay), years, years * 12 - 1, rateGJJ);// 末月月供公积金
				lastMonthSY = CalcService.payByMonthSYBJ(Double.parseDouble(totalPay), years, years * 12 - 1, rateSY);// 末月月供商业
				lastMonthMulti = CalcService.payByMonthMultiBJ(Double.parseDouble(gjjPay), Double.parseDouble(syPay), years, years * 12 - 1, rateGJJ, rateSY);// 末月月供组合

				// Same extras as the other branch, except that the three averages are replaced by
				// the six first- and last-month figures.
				intent = new Intent(CalcMainActivity.this, CalcResult.class);

				intent.putExtra("method", method);
				intent.putExtra("type", flag);
				intent.putExtra("totalPay", totalPay);
				intent.putExtra("gjjPay", gjjPay);
				intent.putExtra("syPay", syPay);
				intent.putExtra("rateGJJ", rateGJJ + "");
				intent.putExtra("rateSY", rateSY + "");
				intent.putExtra("resultTotalGJJ", resultTotalGJJ + "");
				intent.putExtra("resultTotalSY", resultTotalSY + "");
				intent.putExtra("resultTotalMulti", resultTotalMulti + "");
				intent.putExtra("resultRateGJJ", resultRateGJJ + "");
				intent.putExtra("resultRateSY", resultRateSY + "");
				intent.putExtra("resultRateMulti", resultRateMulti + "");
				intent.putExtra("firstMonthGJJ", firstMonthGJJ + "");
				intent.putExtra("firstMonthSY", firstMonthSY + "");
				intent.putExtra("firstMonthMulti", firstMonthMulti + "");
				intent.putExtra("lastMonthGJJ", lastMonthGJJ + "");
				intent.putExtra("lastMonthSY", lastMonthSY + "");
				intent.putExtra("lastMonthMulti", lastMonthMulti + "");
				intent.putExtra("years", tv_payTime.getText().toString().trim());
				startActivity(intent);
			}
			/** 结束计算 **/
			break;
		// Opens the rate-table chooser; its reply sets rateType in onActivityResult.
		case R.id.payRate:
			intent = new Intent(CalcMainActivity.this, CalcSelect.class);
			intent.putExtra("type", PAYRATE);
			startActivityForResult(intent, REQUESTCODE_RATE);
			break;
		}
	}

	/**
	 * Applies a selection screen's reply by request code. data is read only after the result code
	 * matched, so a cancelled selection leaves the labels and state as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_TYPE:// 还款方式
			if (resultCode == RESULTCODE) {
				Log.d(TAG, data.getCharSequenceExtra("selected") + "");
				tv_payType.setText(data.getCharSequenceExtra("selected"));
				// Only the exact trimmed text 等额本金 switches to equal principal; any other returned
				// text sets flag back to true (等额本息).
				if (tv_payType.getText().toString().trim().equals("等额本金")) {
					flag = false;
				} else {
					flag = true;
				}
			}
			break;
		case REQUESTCODE_TIME:// 还款年限
			if (resultCode == RESULTCODE) {
				Log.d(TAG, data.getCharSequenceExtra("selected") + "");
				tv_payTime.setText(data.getCharSequenceExtra("selected"));
				// If the reply carries no position, the index falls back to 29, i.e. 30 years.
				timeId = data.getIntExtra("position", 29);

				// The term decides which rate bracket the labels show, so they are redrawn. The
				// rate boxes read by the calculation are not changed.
				setRate();
			}
			break;
		case REQUESTCODE_RATE:// 利率
			if (resultCode == RESULTCODE) {
				Log.d(TAG, data.getCharSequenceExtra("selected") + "");
				// Falls back to table 0 when no position is returned; the labels are then redrawn
				// for the new table with the current term.
				rateType = data.getIntExtra("position", 0);
				setRate();
			}
			break;
		}

	}

	// 根据rateType的值来设定利率
	private void setRate() {
		// Picks label texts by rate table and term (timeId + 1): 1 year, 2-3, 4-5, or over 5. For
		// example, rateType 0 with timeId 2 (3 years) shows 6.15% commercial and 4.00% housing
		// fund. The housing-fund text depends only on the term: 4.00% up to 5 years, 4.50% above.
		// Only the description labels change.
		if (rateType == 0) {
			if ((timeId + 1) <= 5) {
				if ((timeId + 1) == 1) {
					info_shangye.setText("商业贷款利率6.00%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率6.00%");
				} else if ((timeId + 1) > 1 && (timeId + 1) <= 3) {
					info_shangye.setText("商业贷款利率6.15%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率6.15%");
				} else if ((timeId + 1) > 3 && (timeId + 1) <= 5) {
					info_shangye.setText("商业贷款利率6.40%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率6.40%");
				}
				info_gongjijin.setText("公积金贷款利率4.00%");
			} else {
				info_gongjijin.setText("公积金贷款利率4.50%");
				info_shangye.setText("商业贷款利率6.55%");
				info_multi.setText("公积金贷款利率4.50%  商业贷款利率6.55%");
			}
		} else if (rateType == 1) {
			// Second table: the same brackets with lower commercial rates.
			if ((timeId + 1) <= 5) {
				if ((timeId + 1) == 1) {
					info_shangye.setText("商业贷款利率5.10%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率5.10%");
				} else if ((timeId + 1) > 1 && (timeId + 1) <= 3) {
					info_shangye.setText("商业贷款利率5.23%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率5.23%");
				} else if ((timeId + 1) > 3 && (timeId + 1) <= 5) {
					info_shangye.setText("商业贷款利率5.44%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率5.44%");
				}
				info_gongjijin.setText("公积金贷款利率4.00%");
			} else {
				info_gongjijin.setText("公积金贷款利率4.50%");
				info_shangye.setText("商业贷款利率5.57%");
				info_multi.setText("公积金贷款利率4.50%  商业贷款利率5.57%");
			}
		} else if (rateType == 2) {
			// Third table: the same brackets with higher commercial rates.
			if ((timeId + 1) <= 5) {
				if ((timeId + 1) == 1) {
					info_shangye.setText("商业贷款利率6.60%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率6.60%");
				} else if ((timeId + 1) > 1 && (timeId + 1) <= 3) {
					info_shangye.setText("商业贷款利率6.76%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率6.76%");
				} else if ((timeId + 1) > 3 && (timeId + 1) <= 5) {
					info_shangye.setText("商业贷款利率7.04%");
					info_multi.setText("公积金贷款利率4.00%  商业贷款利率7.04%");
				}
				info_gongjijin.setText("公积金贷款利率4.00%");
			} else {
				info_gongjijin.setText("公积金贷款利率4.50%");
				info_shangye.setText("商业贷款利率7.20%");
				info_multi.setText("公积金贷款利率4.50%  商业贷款利率7.20%");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
