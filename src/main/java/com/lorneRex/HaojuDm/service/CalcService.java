package com.lorneRex.HaojuDm.service;

/**
 * Loan repayment formulas. Every method indexes months[years-1], so years must be 1 to 30; other
 * values throw ArrayIndexOutOfBoundsException. Rates are annual and are divided by 12 for each
 * month.
 */
public class CalcService {
	/**
	 * rate and temp are shared static scratch values that every call overwrites, so nothing may be
	 * read from them between calls.
	 */
	private static double rate;

	private static double temp = 0;
	/**
	 * months[k] is 12*(k+1), the number of monthly payments for k+1 years.
	 */
	private static int[] months = { 12, 24, 36, 48, 60, 72, 84, 96, 108, 120,
			132, 144, 156, 168, 180, 192, 204, 216, 228, 240, 252, 264, 276,
			288, 300, 312, 324, 336, 348, 360 };
	/*********************************************** 公积金等额本息开始 ****************************************************************/
	/**
	* 公积金等额本息总还款额
	* @param total 公积金本金
	* @param years 贷款年限
	* @param housingrate 公积金利率
	*/
	public static double payTotalGJJBX(double total, int years,double housingrate){
		double sum=0;
		// The total is the fixed monthly amount times the number of months, e.g. about 10196 × 12
		// ≈ 122353.
		sum=payAverageGJJBX(total, years,housingrate)*12*years;
		return sum;
	}
	/**
	* 公积金等额本息月均还款额
	* @param total
	* @param years
	* @param housingrate
	*/
	public static double payAverageGJJBX(double total,int years,
			double housingrate){
		// Equal-installment payment. Example: total 120000, rate 0.036, years 1 gives i = 0.003
		// and (1.003)^12 ≈ 1.0366, so about 10196 per month. A rate of 0 gives 0/0, which is NaN.
		double price=0;
		//b*i*(1+i)^n/((1+i)^n-1)
		rate=housingrate/12; 
		//   (1+i)^n
		temp=Math.pow((1+rate),months[years-1]);
		//  b*i*(1+i)^n/((1+i)^n-1)
		price=(total*rate*temp)/(temp-1);
		return price;
	}
	
	/*********************************************** 公积金等额本息结束 ****************************************************************/
	
	
	/*********************************************** 商业贷款等额本息开始 ****************************************************************/
	/**
	 * 商业贷款等额本息总还款额
	 * @param total 本金
	 * @param years 年限
	 * @param bussinessRate 利率
	 */
	public static double payTotalSYBX(double total,int years,double bussinessRate){
		double sum=0;
		sum=payAverageSYBX(total, years,bussinessRate)*12*years;
		return sum;
	}
	/**
	 * 商业贷款等额本息月均还款额
	 * @param total
	 * @param years
	 * @param bussinessrate
	 */
	public static double payAverageSYBX(double total,int years,double bussinessrate){
		// Same formula as the housing-fund version, applied to the commercial part.
		double price=0;
		//b*i*(1+i)^n/((1+i)^n-1)
		rate=bussinessrate/12;
		temp=Math.pow((1+rate),months[years-1]);
		//  b*i*(1+i)^n/((1+i)^n-1)
		price=(total*rate*temp)/(temp-1);
		return price;
	}
	
	/*********************************************** 商业贷款等额本息结束 ****************************************************************/
	
	
	/*********************************************** 组合等额本息开始 ****************************************************************/
	/**
	 * 组合等额本息总还款额
	 * @param gjjPay
	 * @param syPay
	 * @param years
	 * @param housingRate
	 * @param bussingessRate
	 */
	public static double payToatlMultiBX(double gjjPay,double syPay,
			int years,double housingRate,double bussingessRate){
		double sum=0;
		sum=payTotalGJJBX(gjjPay, years,housingRate)
			+payTotalSYBX(syPay, years, bussingessRate);
		
		return sum;
	}
	
	/**
	 * 组合等额本息月均还款额
	 * @param gjjPay
	 * @param syPay
	 * @param years
	 * @param housingRate
	 * @param bussinessRate
	 */
	public static double payAverageMultiBX(double gjjPay, double syPay, 
			int years, double housingRate, double bussinessRate){
		double sum=0;
		// Both parts share the same term.
		sum=payAverageGJJBX(gjjPay, years, housingRate)
			+payAverageSYBX(syPay, years, bussinessRate);
		return sum;
	}
	
	/*********************************************** 组合等额本息结束 ****************************************************************/
	
	
	/*********************************************** 公积金等额本金开始 ****************************************************************/
	/**
	 * 公积金等额本金总还款额
	 * @param total 本金
	 * @param years 年限
	 * @param housingRate 利率
	 */
	public static double payTotalGJJBJ(double total,int years,double housingRate){
		double sum=0;
		temp=0;
		// Sums the declining equal-principal payments for months 0 to n-1.
		for(int i=0;i<months[years-1];i++){
			// Java reads the left operand first, so temp is read before payByMonthGJJBJ overwrites
			// it. Swapping the operands would add the monthly principal instead of the running
			// sum.
			temp=temp+payByMonthGJJBJ(total, years, i, housingRate);
			sum=temp;
		}
		return sum;
	}
	/**
	 * 公积金等额本金每月还款
	 * @param total 本金
	 * @param years 年限
	 * @param month 当前月份 0-x
	 * @param housingRate 利率
	 */
	public static double payByMonthGJJBJ(double total,int years,int month,double housingRate){
		double sum=0;
		rate=housingRate/12;
		// month is 0-based. Example: total 120000, years 1, rate 0.036 gives principal 10000 per
		// month. Month 0 pays 10360, month 11 pays 10030, and the 12 payments total 122340.
		temp=total/months[years-1];
		sum=(total-temp*month)*rate+temp;
		return sum;
	}

	/*********************************************** 公积金等额本金结束 ****************************************************************/
	
	
	/*********************************************** 商业等额本金开始 ****************************************************************/
	/**
	 * 商业等额本金总还款额
	 * @param total
	 * @param years
	 * @param bussinessRate
	 */
	public static double payTotalSYBJ(double total,int years,double bussinessRate){
		double sum=0;
		temp=0;
		for(int i=0;i<months[years-1];i++){
			// Same operand-order rule as in payTotalGJJBJ.
			temp=temp+payByMonthSYBJ(total, years,i ,bussinessRate);
			sum=temp;
		}
		return sum;
	}
	/**
	 * 商业等额本金每月还款额
	 * @param total
	 * @param years
	 * @param month
	 * @param bussinessRate
	 */
	public static double payByMonthSYBJ(double total,int years,int month,double bussinessRate){
		double sum=0;
		rate=bussinessRate/12;
		temp=total/months[years-1];
		sum=(total-temp*month)*rate+temp;
		return sum;
	}
	
	/*********************************************** 商业等额本金结束 ****************************************************************/
	
	
	
	/*********************************************** 组合等额本金开始 ****************************************************************/
	/**
	 * 组合等额本金总还款额
	 * @param gjjPay 
	 * @param syPay
	 * @param years
	 * @param housingRate
	 * @param bussinessRate
	 */
	public static double payTotalMultiBJ(double gjjPay, double syPay,
			int years, double housingRate,double bussinessRate){
		double sum=0;
		sum=payTotalGJJBJ(gjjPay, years, housingRate)
			+payTotalSYBJ(syPay, years, bussinessRate);
		return sum;
	}
	
	/**
	 * 组合等额本金每月还款
	 * @param gjjPay
	 * @param syPay
	 * @param years
	 * @param month
	 * @param housingRate
	 * @param bussinessRate
	 */
	public static double payByMonthMultiBJ(double gjjPay,double syPay,
			int years,int month,double housingRate,double bussinessRate){
		double sum=0;
		sum=payByMonthGJJBJ(gjjPay, years, month, housingRate)
			+payByMonthSYBJ(syPay,years,month,bussinessRate);
		return sum;
	}

	/*********************************************** 组合等额本金结束 ****************************************************************/

	
}
