/*
 * Computes mortgage repayments for provident-fund, commercial and combined loans, using both
 * equal-installment (BX) and equal-principal (BJ) schedules. Each method looks up a fixed monthly
 * rate from the term and, for commercial loans, a rate type of 0 (base), 1 (first home) or 2
 * (second home). It then takes the period count from months. Combined methods add the
 * provident-fund and commercial results for the same term. The static fields rate and temp are
 * shared scratch state that every call overwrites, so concurrent calls can disturb each other's
 * intermediate values.
 */
package com.lorneRex.HaojuDm.view;

/**
 * 房贷计算算法 等额本息 / 等额本金
 */
public class CalcService {

	/**
	 * months[years-1] equals 12*years, so years must be 1–30; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] months = { 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
			132, 144, 156, 168, 180, 192, 204, 216, 228, 240, 252, 264, 276,
			288, 300, 312, 324, 336, 348, 360 };

	/**
	 * Static scratch values are rewritten by every method below; callers should read only the
	 * return values.
	 */
	private static double rate;
	private static double temp = 0;

	// 公积金 等额本息 还款总额
	public static double payTotalGJJBX(double total, int years) {
		// The total is the fixed payment times the period count, because 12*years equals
		// months[years-1].
		return payAverageGJJBX(total, years) * 12 * years;
	}

	// 公积金 等额本息 月均还款。
	public static double payAverageGJJBX(double total, int years) {
		// Terms of five years or less use the lower rate; all longer terms share the higher one.
		if (5 >= years) {
			rate = 0.0033333333333333335;
		} else {
			rate = 0.00375;
		}
		temp = Math.pow((rate + 1), months[years - 1]);
		// This is the annuity formula P*r*(1+r)^n/((1+r)^n-1), where temp holds (1+r)^n.
		return (total * rate * temp) / (temp - 1);
	}

	// 商业 等额本息 还款总额
	public static double payTotalSYBX(double total, int years, int rateType) {
		return payAverageSYBX(total, years, rateType) * 12 * years;
	}

	// 商业 等额本息 月均还款。
	public static double payAverageSYBX(double total, int years, int rateType) {
		double result = 0;
		// A rateType outside 0–2 matches no branch and returns 0.
		if (rateType == 0) { // 基准利率
			if (years == 1) {
				rate = 0.005;
			} else if (years > 1 && years <= 3) {
				rate = 0.005125;
			} else if (years > 3 && years <= 5) {
				rate = 0.005333333333333333;
			} else {
				rate = 0.005458333333333333;
			}
			// Worked example: total 12 over 1 year at rate 0.005 gives n=12 and temp≈1.061678, so
			// 12*0.005*1.061678/0.061678≈1.033 per month.
			temp = Math.pow((rate + 1), months[years - 1]);
			result = (total * rate * temp) / (temp - 1);
		} else if (rateType == 1) { // 首套房优惠 (基准利率*0.85)
			if (years == 1) {
				rate = 0.0042499999999999994;
			} else if (years > 1 && years <= 3) {
				rate = 0.00435625;
			} else if (years > 3 && years <= 5) {
				rate = 0.004533333333333333;
			} else {
				rate = 0.004639583333333333;
			}
			temp = Math.pow((rate + 1), months[years - 1]);
			result = (total * rate * temp) / (temp - 1);
		} else if (rateType == 2) { // 第二套房上浮 (基准利率*1.1)
			if (years == 1) {
				rate = 0.0055000000000000005;
			} else if (years > 1 && years <= 3) {
				rate = 0.0056375;
			} else if (years > 3 && years <= 5) {
				rate = 0.005866666666666667;
			} else {
				rate = 0.006004166666666667;
			}
			temp = Math.pow((rate + 1), months[years - 1]);
			result = (total * rate * temp) / (temp - 1);
		}
		return result;
	}

	// 公积金商业 多方组合 等额本息 还款总额
	public static double payToatlMultiBX(double gjjPay, double syPay,
			int years, int rateType) {
		return payTotalGJJBX(gjjPay, years) + payTotalSYBX(syPay, years, rateType);
	}

	// 公积金商业 多方组合 等额本息 月均还款。
	public static double payAverageMultiBX(double gjjPay, double syPay,
			int years, int rateType) {
		return payAverageGJJBX(gjjPay, years) + payAverageSYBX(syPay, years, rateType);
	}
	
	
	
	
	
	
	
	

	// 公积金 等额本金 还款总额
	public static double payTotalGJJBJ(double total, int years) {
		temp = 0; // 还款总额
		// temp += call works because Java reads temp's running sum before the call runs, so the
		// per-month principal that payByMonthGJJBJ writes into temp is overwritten by the sum
		// afterwards.
		for (int i = 0; i < months[years - 1]; i++) {
			temp += payByMonthGJJBJ(total, years, i);
		}
		return temp;
	}

	// 公积金 等额本金 第month月还款
	public static double payByMonthGJJBJ(double total, int years, int month) {
		if (5 >= years) {
				rate = 0.0033333333333333335;
		} else {
				rate = 0.00375;
		}
		// 每月应还本金   total/months[years-1]
		    temp = total / months[years - 1];
		// Interest is charged on the principal left after month full installments plus a fixed
		// principal share; month is zero-based, so month 0 charges interest on the full amount.
		return (total - temp*month) * rate + temp;
	}

	// 商业 等额本金 还款总额
	public static double payTotalSYBJ(double total, int years, int rateType) {
		temp = 0; // 还款总额
		for (int i = 0; i < months[years - 1]; i++) {
			temp += payByMonthSYBJ(total, years, i, rateType);
		}
		return temp;
	}

	// 商业 等额本金 第month月还款
	public static double payByMonthSYBJ(double total, int years, int month, int rateType) {
		double result = 0;
		if (rateType == 0) { // 基准利率
			if (years == 1) {
				rate = 0.005;
			} else if (years > 1 && years <= 3) {
				rate = 0.005125;
			} else if (years > 3 && years <= 5) {
				rate = 0.005333333333333333;
			} else {
				rate = 0.005458333333333333;
			}
			// 每月应还本金
			temp = total / months[years - 1];
			// Worked example: total 12 over 1 year at rate 0.005 gives principal share 1, so month
			// 0 pays 12*0.005+1=1.06 and month 11 pays 1*0.005+1=1.005.
			result = (total - temp * month) * rate + temp;
		} else if (rateType == 1) { // 首套房优惠 (基准利率*0.85)
			if (years == 1) {
				rate = 0.0042499999999999994;
			} else if (years > 1 && years <= 3) {
				rate = 0.00435625;
			} else if (years > 3 && years <= 5) {
				rate = 0.004533333333333333;
			} else {
				rate = 0.004639583333333333;
			}
			// 每月应还本金
			temp = total / months[years - 1];
			result = (total - temp * month) * rate + temp;
		} else if (rateType == 2) { // 第二套房上浮 (基准利率*1.1)
			if (years == 1) {
				rate = 0.0055000000000000005;
			} else if (years > 1 && years <= 3) {
				rate = 0.0056375;
			} else if (years > 3 && years <= 5) {
				rate = 0.005866666666666667;
			} else {
				rate = 0.006004166666666667;
			}
			// 每月应还本金
			temp = total / months[years - 1];
			result = (total - temp * month) * rate + temp;
		}
		return result;
	}

	// 公积金商业 多方组合 等额本金 还款总额
	public static double payTotalMultiBJ(double gjjPay, double syPay,
			int years, int rateType) {
		// Both parts share the term, so the loops run the same number of periods and the sums add
		// period for period.
		return payTotalGJJBJ(gjjPay, years) + payTotalSYBJ(syPay, years, rateType);
	}

	// 公积金商业 多方组合 等额本金 第month月还款
	public static double payByMonthMultiBJ(double gjjPay, double syPay,
			int years, int month, int rateType) {
		// month counts from 0, the same as in the single-loan methods.
		return payByMonthGJJBJ(gjjPay, years,month) + payByMonthSYBJ(syPay, years, month,rateType);
	}
	
	

}
