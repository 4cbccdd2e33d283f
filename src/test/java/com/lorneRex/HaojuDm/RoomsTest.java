/*
 * Drives the app's room screens with Robolectric against the backend store reached through App.
 * Each test starts from a signed-in home screen, opens the sales-control chart, a room's detail,
 * the sales ranking, the deal editor's room chooser or the loan calculator from the home popup
 * menu, and checks texts, colours and started intents. Screens started with startActivity are
 * followed with App.next. Screens started for a result are built by started(), and answer() hands
 * their result back, which it allows only once the child is finishing. Lists fill asynchronously,
 * so counts are polled with App.until rather than asserted straight away.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.CalcMainActivity;
import com.lorneRex.HaojuDm.view.CalcResult;
import com.lorneRex.HaojuDm.view.CalcSelect;
import com.lorneRex.HaojuDm.view.ChooseRoomActivity;
import com.lorneRex.HaojuDm.view.ChooseRoomSelectActivity;
import com.lorneRex.HaojuDm.view.HelpActivity;
import com.lorneRex.HaojuDm.view.RoomDetailActivity;
import com.lorneRex.HaojuDm.view.RoomPinControlChartActivity;
import com.lorneRex.HaojuDm.view.RoomSaleBankActivity;
import com.lorneRex.HaojuDm.view.RoomSearchListActivity;
import com.lorneRex.HaojuDm.view.RoomUserInputActivity;
import com.lorneRex.HaojuDm.view.TransactionEdit;
import com.lorneRex.HaojuDm.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The sales-control chart, room detail, sales ranking, picking a room for a deal, the loan calculator. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

	@Test
	public void chartShowsRoomsByStateFiltersThemAndOpensARoom() throws Exception {
		RoomPinControlChartActivity chart = chart(home());
		GridView grid = (GridView) chart.findViewById(R.id.pull_refresh_grid);
		// With four columns and the eight rooms that chart() waits for, positions 0-3 form the
		// first row and 4-7 the second, so position 5 holds 202.
		assertEquals(4, grid.getNumColumns());
		assertEquals("1栋", App.text(chart, R.id.building_name));
		assertEquals("1单元", App.text(chart, R.id.floor_name));
		// cell() joins the room number with its background colour as six hex digits.
		assertEquals("102 #da8d79", cell(grid, 1));
		// each room's state follows the deal in force on it: 202 签约 → 已签约; 101's only deal is 换房 and holds it no more
		assertEquals("101 #f5b56b", cell(grid, 0));
		assertEquals("202 #82cbeb", cell(grid, 5));

		// right_desc swaps the grid for the filtered room list. Picking state position 3 leaves
		// two rooms, the first being 103 in state 已定购.
		App.click(chart, R.id.right_desc);
		ListView list = (ListView) chart.findViewById(R.id.roomlist);
		assertEquals(View.VISIBLE, chart.findViewById(R.id.room_layout).getVisibility());
		pick(chart, R.id.room_layout, 3);
		// The filtered list loads after the pick, so its count is polled rather than read at once.
		App.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("1栋，103室 已定购", App.text(row(list, 0), R.id.room_detail) + " " + App.text(row(list, 0), R.id.room_state));
		// back on the chart every state shows again
		App.click(chart, R.id.right_desc);
		App.until(() -> grid.getAdapter().getCount() == 8);
		// State position 1 is 待售, as the room_name label confirms, and it matches three rooms.
		App.click(chart, R.id.right_desc);
		pick(chart, R.id.room_layout, 1);
		App.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("待售", App.text(chart, R.id.room_name));
		assertEquals("1栋，101室 待售", App.text(row(list, 0), R.id.room_detail) + " " + App.text(row(list, 0), R.id.room_state));
		// Choosing the second building resets the cell label to a bare "单元". The cell popup then
		// has only one entry once its data arrives, hence the wait on the popup list itself.
		pick(chart, R.id.building_layout, 1);
		assertEquals("2栋 单元", App.text(chart, R.id.building_name) + " " + App.text(chart, R.id.floor_name));
		App.until(() -> ((ListView) popup(chart, R.id.floor_layout)).getCount() == 1);
		pick(chart, R.id.floor_layout, 0);
		App.until(() -> list.getAdapter().getCount() == 1);
		// A null view is enough here: the list's item listener still fires and opens that room's
		// detail.
		list.performItemClick(null, 0, 0);

		RoomDetailActivity room = App.next(chart, RoomDetailActivity.class);
		ListView deals = (ListView) room.findViewById(R.id.transaction_list);
		// Row 0 of the detail list is the room header read by header(), and deal rows follow it,
		// so a count of 2 means one deal.
		App.until(() -> deals.getAdapter().getCount() == 2);
		// The total follows area times unit price: 45.0 × 11,000 = 495,000.
		assertEquals("2栋 101 一室一厅 45.0 m² 东 11,000 元/m² 495,000 元", header(deals));
		assertEquals("孙八", App.text(row(deals, 1), R.id.tv_other));
	}

	@Test
	public void ownDealOfARoomCanBeEditedAndDeleted() throws Exception {
		RoomDetailActivity room = openRoom(home(), 1);
		ListView deals = (ListView) room.findViewById(R.id.transaction_list);
		// 89.5 m² × 12,000 元/m² = 1,074,000 元. The three rows are the header and two deals.
		assertEquals("1栋 102 三室两厅 89.5 m² 南北 12,000 元/m² 1,074,000 元", header(deals));
		assertEquals(3, deals.getAdapter().getCount());
		// 李四's deal opens nothing; the own one opens 编辑/删除
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The latest popup is captured before the tap, so assertSame shows that tapping 李四's row
		// at position 2 opened no new popup.
		PopupWindow menu = app.getLatestPopupWindow();
		deals.performItemClick(row(deals, 2), 2, 0);
		assertSame(menu, app.getLatestPopupWindow());
		deals.performItemClick(row(deals, 1), 1, 0);
		App.click(App.popup(), "编辑");
		// 编辑 starts TransactionEdit in "edit" mode and passes the deal itself as the
		// TransactionInfo extra.
		Intent edit = shadowOf(room).getNextStartedActivity();
		assertEquals(TransactionEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals("edit", edit.getStringExtra("type"));
		assertEquals("9101", ((TransactionModel) edit.getSerializableExtra("TransactionInfo")).getDealid());

		String[] own = { "9101" };
		// The deal is first shown to exist in the local transactiontable. The later zero count
		// then proves that 删除 removed it locally as well as from the store.
		assertEquals(1, new TransactionDao(room).getAll("select * from transactiontable where dealId=?", own).size());
		deals.performItemClick(row(deals, 1), 1, 0);
		App.click(App.popup(), "删除");
		// 删除 only asks for confirmation. The row disappears after 确定, leaving the header and one
		// deal.
		App.press("确定");
		App.until(() -> deals.getAdapter().getCount() == 2);
		assertNull(App.store().get("deal", "9101"));
		assertEquals(0, new TransactionDao(room).getAll("select * from transactiontable where dealId=?", own).size());
	}

	@Test
	public void rankingShowsPodiumAndListForEachSignTypeAndTimeSpan() throws Exception {
		RoomSaleBankActivity rank = open(home(), R.id.sale_rank, RoomSaleBankActivity.class);
		ListView rows = (ListView) rank.findViewById(R.id.sale_rank_list);
		// The top three sellers fill the podium views, and the list holds only the fourth place
		// onwards: here one row, 张三.
		App.until(() -> rows.getAdapter().getCount() == 1);
		assertEquals("1 钱七 签单4组", podium(rank, "one"));
		assertEquals("2 李四 签单3组", podium(rank, "second"));
		assertEquals("3 孙八 签单2组", podium(rank, "three"));
		View fourth = row(rows, 0);
		assertEquals("4 张三 签单1组", App.text(fourth, R.id.sale_rank_number) + " " + App.text(fourth, R.id.sale_rank_name) + " "
				+ App.text(fourth, R.id.sign_num));

		// Sign-type position 2 ranks 定购 counts. With only two sellers the third podium image is
		// hidden and the list is empty.
		pick(rank, R.id.signtype_layout, 2);
		// The ranking reloads asynchronously, so the test waits for the first podium's new text.
		App.until(() -> "定购2组".equals(App.text(rank, R.id.sale_one_sign)));
		assertEquals("1 孙八 定购2组", podium(rank, "one"));
		assertEquals("2 钱七 定购1组", podium(rank, "second"));
		assertEquals(View.INVISIBLE, rank.findViewById(R.id.sale_three_img).getVisibility());
		assertEquals(0, rows.getAdapter().getCount());

		// a deal of today counts in the last 7 days; the seeded ones are older
		JSONObject deal = new JSONObject(App.store().get("deal", "9105").data.toString()).put("dealId", "9301")
				.put("processTime", LocalDate.now().toString());
		App.store().add("deal", "9301", "11", 1002, deal);
		// Time position 1 keeps only the new deal. The wait also requires an empty second name, so
		// a stale ranking from the earlier filter cannot satisfy it.
		pick(rank, R.id.time_layout, 1);
		App.until(() -> "李四".equals(App.text(rank, R.id.sale_one_name)) && App.text(rank, R.id.sale_second_name).isEmpty());
		assertEquals("1 李四 定购1组", podium(rank, "one"));
	}

	@Test
	public void roomPickedFromTheChartComesBackIntoTheDealWithItsPrices() throws Exception {
		SlidingMeunActivity home = home();
		TransactionEdit edit = editOwnDeal(home);
		ChooseRoomActivity choose = chooseRoom(edit);
		// Until a building is chosen, both the cell picker and the search refuse with their own
		// toast.
		App.click(choose, R.id.floor_layout);
		assertEquals("请先选择楼栋号", ShadowToast.getTextOfLatestToast());
		App.click(choose, R.id.search_btn);
		assertEquals("请选择楼栋号", ShadowToast.getTextOfLatestToast());

		App.click(choose, R.id.building_layout);
		// select() opens the block picker started for a result, waits for its two rows and taps
		// the first. answer() then returns that choice to the chooser.
		answer(choose, select(choose, 2, 0));
		assertEquals("1栋", App.text(choose, R.id.building_desc));
		App.click(choose, R.id.floor_layout);
		answer(choose, select(choose, 2, 0));
		assertEquals("1单元", App.text(choose, R.id.cell_desc));
		// The search for "20" in 1栋1单元 returns two rooms, the first being 203 可售.
		App.type(choose, R.id.edit_room, "20");
		App.click(choose, R.id.search_btn);
		RoomSearchListActivity found = started(choose, RoomSearchListActivity.class);
		ListView rooms = (ListView) found.findViewById(R.id.roomlist);
		App.until(() -> rooms.getAdapter().getCount() == 2);
		View first = row(rooms, 0);
		assertEquals("1栋，203室 可售", App.text(first, R.id.room_detail) + " " + App.text(first, R.id.room_state));
		rooms.performItemClick(first, 0, 0);
		// Results travel back in reverse order: the room list answers the chooser, then the
		// chooser answers the deal editor.
		answer(choose, found);
		answer(edit, choose);
		assertEquals("1栋，203室", App.text(edit, R.id.room_content));
		assertEquals("12,000", App.text(edit, R.id.edit_per_price));
		// Both prices now come from the picked room 203, replacing those of the deal's old room
		// 102 (12,000 and 1,074,000).
		assertEquals("864,000", App.text(edit, R.id.edit_price));

		// saved, the 认筹 deal stands on 203: the chart shows it 已认筹
		App.click(edit, R.id.linear_right);
		// Saving finishes the editor. The chart is opened only after that, so it reads the saved
		// deal.
		App.until(edit::isFinishing);
		RoomPinControlChartActivity chart = chart(home);
		GridView grid = (GridView) chart.findViewById(R.id.pull_refresh_grid);
		// Position 6 is 203, third in the second row. It now shows the same colour as 102 at the
		// start of the first test.
		assertEquals("203 #da8d79", cell(grid, 6));
	}

	@Test
	public void projectWithoutChartTakesATypedRoom() throws Exception {
		TransactionEdit edit = editOwnDeal(home());
		// the project's chart is taken off the server
		App.store().seed.getJSONObject("sellControl").remove("11");
		ChooseRoomActivity choose = chooseRoom(edit);
		assertEquals(View.VISIBLE, choose.findViewById(R.id.self_input_tip).getVisibility());
		App.click(choose, R.id.building_layout);
		assertEquals("当前项目不存在销控图，请手动输入。", ShadowToast.getTextOfLatestToast());
		// Instead of the block picker, the building tap starts RoomUserInputActivity for a result.
		RoomUserInputActivity input = started(choose, RoomUserInputActivity.class);
		App.type(input, R.id.edit_ban, "8");
		App.type(input, R.id.edit_room, "1602");
		App.click(input, R.id.confirm);
		answer(choose, input);
		answer(edit, choose);
		assertEquals("8栋，1602室", App.text(edit, R.id.room_content));
	}

	@Test
	public void fundLoanWithEqualInstalmentsOverAChosenTermAndRate() throws Exception {
		CalcMainActivity calc = open(home(), R.id.calculator_linear, CalcMainActivity.class);
		App.type(calc, R.id.et_total, "50");
		App.click(calc, R.id.payYears);
		// The term picker lists 30 rows, and position 4 gives 5年(60期).
		answer(calc, select(calc, 30, 4));
		assertEquals("5年(60期)", App.text(calc, R.id.tv_payTime));
		App.click(calc, R.id.rate_layout);
		// Rate wheel row 1 sets the fund rate to 4.0, labelled as the base rate for five years or
		// less.
		chooseRate(1);
		assertEquals("4.0 五年及以下基准利率(4.0%)", App.text(calc, R.id.edit_rate) + " " + App.text(calc, R.id.info_gongjijin));
		App.click(calc, R.id.calcResult);
		CalcResult result = App.next(calc, CalcResult.class);
		// Equal instalments: 500,000 at 4.0%/12 a month over 60 months gives 9,208.26 a month.
		// That is 552,496 in all, so 52,496 (5.2496万元) is interest.
		assertEquals("50.00万元 4.0000% 5年(60期) 9208.26元 55.2496万元 5.2496万元", App.text(result, R.id.daikuanTotal) + " "
				+ App.text(result, R.id.daikuanRateGJJ) + " " + App.text(result, R.id.daikuanMonth) + " " + App.text(result, R.id.payAverage)
				+ " " + App.text(result, R.id.payTotal) + " " + App.text(result, R.id.payRate));
		// A fund-only loan with equal instalments hides the commercial rate row and the
		// first-month row.
		assertEquals(View.GONE, result.findViewById(R.id.sy_rate).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.fistMonth).getVisibility());
		App.click(result, R.id.help);
		HelpActivity help = App.next(result, HelpActivity.class);
		App.click(help, R.id.imageBack);
		assertTrue(help.isFinishing());
	}

	@Test
	public void combinedLoanWithEqualPrincipal() throws Exception {
		CalcMainActivity calc = open(home(), R.id.calculator_linear, CalcMainActivity.class);
		App.click(calc, R.id.multi);
		// In the combined mode the fund and commercial amounts are typed separately, and the
		// commercial term row is hidden.
		assertEquals(View.GONE, calc.findViewById(R.id.payCountBusiness).getVisibility());
		App.type(calc, R.id.et_gjj, "30");
		App.type(calc, R.id.et_sy, "20");
		App.click(calc, R.id.payType);
		// Repayment-type position 1 is equal principal, as the first and last month pays and the
		// hidden average row below confirm.
		answer(calc, select(calc, 2, 1));
		App.click(calc, R.id.assemble_other);
		chooseRate(1);
		// The commercial wheel's row 1 gives 6.4. The fund rate shows 4.5 without its wheel being
		// touched.
		assertEquals("4.5 6.4", App.text(calc, R.id.edit_rate) + " " + App.text(calc, R.id.zuhe_other_edit_rate));
		App.click(calc, R.id.calcResult);
		CalcResult result = App.next(calc, CalcResult.class);
		// Equal principal over 12 months: 25,000 + 16,666.67 principal plus 1,125 + 1,066.67
		// interest gives a first month of 43,858.33. The last month has 93.75 + 88.89 interest,
		// giving 41,849.31. Total interest is 7,312.50 + 6,933.33 = 14,245.83.
		assertEquals("50.00万元 4.5000% 6.4000% 1年(12期) 43858.33元 41849.31元 51.4246万元 1.4246万元", App.text(result, R.id.daikuanTotal)
				+ " " + App.text(result, R.id.daikuanRateGJJ) + " " + App.text(result, R.id.daikuanRateSY) + " "
				+ App.text(result, R.id.daikuanMonth) + " " + App.text(result, R.id.firstMonthPay) + " "
				+ App.text(result, R.id.lastMonthPay) + " " + App.text(result, R.id.payTotal) + " " + App.text(result, R.id.payRate));
		assertEquals(View.GONE, result.findViewById(R.id.average).getVisibility());
	}

	@Test
	public void calculatorRefusesAMalformedRateOrAMissingAmount() throws Exception {
		CalcMainActivity calc = open(home(), R.id.calculator_linear, CalcMainActivity.class);
		// A bare "." is refused as a fund rate before any amount is checked.
		App.type(calc, R.id.edit_rate, ".");
		App.click(calc, R.id.calcResult);
		assertEquals("请输入正确格式的公积金利率", ShadowToast.getTextOfLatestToast());
		App.click(calc, R.id.multi);
		App.type(calc, R.id.zuhe_other_edit_rate, "");
		App.click(calc, R.id.calcResult);
		assertEquals("请输入正确格式的商业利率", ShadowToast.getTextOfLatestToast());
		App.click(calc, R.id.multi);
		App.type(calc, R.id.et_gjj, "30");
		App.click(calc, R.id.calcResult);
		assertEquals("亲，您未输入贷款额度哦！", App.toast());
		// the commercial tab needs only the total
		App.click(calc, R.id.shangye);
		App.click(calc, R.id.calcResult);
		assertEquals("亲，您未输入贷款额度哦！", App.toast());
		App.type(calc, R.id.et_total, "80");
		App.click(calc, R.id.calcResult);
		CalcResult result = App.next(calc, CalcResult.class);
		// 800,000 at 6.55% over 12 equal instalments is 69,055.55 a month. That totals 828,667, of
		// which 28,667 is interest.
		assertEquals("80.00万元 6.5500% 69055.55元 82.8667万元 2.8667万元", App.text(result, R.id.daikuanTotal) + " "
				+ App.text(result, R.id.daikuanRateSY) + " " + App.text(result, R.id.payAverage) + " " + App.text(result, R.id.payTotal)
				+ " " + App.text(result, R.id.payRate));
		assertEquals(View.GONE, result.findViewById(R.id.gjj_rate).getVisibility());
	}

	/** Signs in and lets the app store its dictionaries (the room states are type 16). */
	private static SlidingMeunActivity home() throws Exception {
		SlidingMeunActivity home = App.home();
		// Six entries of dictionary type 16 must already be stored, so later room-state lookups
		// have their data.
		assertEquals(6, new DictionaryDao(home).getDictionary(16).size());
		return home;
	}

	/** Opens the own deal of room 1栋102 for editing, from the chart. */
	private static TransactionEdit editOwnDeal(SlidingMeunActivity home) throws Exception {
		RoomDetailActivity room = openRoom(home, 1);
		ListView deals = (ListView) room.findViewById(R.id.transaction_list);
		// Row 1 is the own deal that offers 编辑. Row 2 belongs to 李四 and opens nothing.
		deals.performItemClick(row(deals, 1), 1, 0);
		App.click(App.popup(), "编辑");
		return App.next(room, TransactionEdit.class);
	}

	private static ChooseRoomActivity chooseRoom(TransactionEdit edit) throws Exception {
		App.click(edit, R.id.choose_room_layout);
		ChooseRoomActivity choose = started(edit, ChooseRoomActivity.class);
		// The chooser shows search_room_layout only after loading. Waiting for it keeps later taps
		// from racing that load.
		App.until(() -> choose.findViewById(R.id.search_room_layout).getVisibility() == View.VISIBLE);
		return choose;
	}

	/** Opens the activity that `from` started for a result. */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		// getNextStartedActivityForResult consumes the recorded start, so each result screen can
		// be taken only once. select() therefore peeks first.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The child is built from the very intent the parent sent, so it sees the same extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the result of the finished `to` back to `from`. */
	private static void answer(Activity from, Activity to) {
		assertTrue(to.isFinishing());
		App.reply(from, to);
	}

	/** Opens the picker that `from` started (block or cell, or a calculator option), waits for its rows and taps one. */
	private static Activity select(Activity from, int rows, int position) throws Exception {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Calculator options and room pickers are different activities with different list ids, so
		// the class is chosen from the intent's component name.
		Class<? extends Activity> screen = intent.getComponent().getClassName().endsWith("CalcSelect") ? CalcSelect.class
				: ChooseRoomSelectActivity.class;
		Activity picker = started(from, screen);
		ListView list = (ListView) picker.findViewById(picker instanceof CalcSelect ? R.id.lv_calc : R.id.remeind_select_time);
		App.until(() -> list.getAdapter().getCount() == rows);
		list.performItemClick(row(list, position), position, position);
		return picker;
	}

	/** Turns the rate wheel of the calculator to a row and confirms it. */
	private static void chooseRate(int position) {
		View wheel = App.popup();
		((WheelView) wheel.findViewById(R.id.rate_chooser)).setCurrentItem(position);
		wheel.findViewById(R.id.confirm).performClick();
	}

	private static <T extends Activity> T open(SlidingMeunActivity home, int item, Class<T> screen) throws Exception {
		// The pop button opens the home menu. The chosen item starts the screen, which App.next
		// then follows.
		home.findViewById(R.id.pop).performClick();
		App.popup().findViewById(item).performClick();
		return App.next(home, screen);
	}

	/** Opens a filter popup of the screen and returns its list. */
	private static View popup(Activity a, int filter) {
		a.findViewById(filter).performClick();
		return App.popup().findViewById(R.id.module_list);
	}

	private static void pick(Activity a, int filter, int position) {
		ListView list = (ListView) popup(a, filter);
		// The item view is built through the adapter, so the click carries a real row view for
		// that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the sales-control chart and waits for the eight rooms of 1栋1单元. */
	private static RoomPinControlChartActivity chart(SlidingMeunActivity home) throws Exception {
		RoomPinControlChartActivity chart = open(home, R.id.sale_control, RoomPinControlChartActivity.class);
		GridView grid = (GridView) chart.findViewById(R.id.pull_refresh_grid);
		App.until(() -> grid.getAdapter().getCount() == 8);
		return chart;
	}

	private static RoomDetailActivity openRoom(SlidingMeunActivity home, int position) throws Exception {
		RoomPinControlChartActivity chart = chart(home);
		GridView grid = (GridView) chart.findViewById(R.id.pull_refresh_grid);
		// Position 1 is room 1栋102, the room whose own deal the edit tests use.
		grid.performItemClick(null, position, position);
		RoomDetailActivity room = App.next(chart, RoomDetailActivity.class);
		ListView deals = (ListView) room.findViewById(R.id.transaction_list);
		// More than one row means the header plus at least one deal has loaded.
		App.until(() -> deals.getAdapter().getCount() > 1);
		return room;
	}

	/** A room of the chart: its number and colour. */
	private static String cell(GridView grid, int position) {
		View cell = row(grid, position);
		// The background is read as a ColorDrawable. Masking with 0xffffff drops the alpha, so
		// 0xffda8d79 prints as #da8d79.
		int color = ((ColorDrawable) cell.findViewById(R.id.pin_grid_layout).getBackground()).getColor();
		return App.text(cell, R.id.pin_grid_desc) + String.format(" #%06x", color & 0xffffff);
	}

	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String header(ListView deals) {
		View h = row(deals, 0);
		return App.text(h, R.id.building_info) + " " + App.text(h, R.id.room_info) + " " + App.text(h, R.id.room_model_info) + " "
				+ App.text(h, R.id.square_info) + " " + App.text(h, R.id.direction_info) + " " + App.text(h, R.id.price_info) + " "
				+ App.text(h, R.id.total_price_info);
	}

	private static String podium(Activity a, String place) {
		android.content.res.Resources r = a.getResources();
		// Podium view ids are looked up by name. For example, place "one" resolves
		// sale_one_rank_number, sale_one_name and sale_one_sign.
		return App.text(a, r.getIdentifier("sale_" + place + "_rank_number", "id", a.getPackageName())) + " "
				+ App.text(a, r.getIdentifier("sale_" + place + "_name", "id", a.getPackageName())) + " "
				+ App.text(a, r.getIdentifier("sale_" + place + "_sign", "id", a.getPackageName()));
	}
}
