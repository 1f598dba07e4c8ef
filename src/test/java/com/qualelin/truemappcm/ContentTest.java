/*
 * Exercises the public content screens, which need no login: hot issues and their details, the
 * online message form, choice and text surveys, the law list, failures when the server is stopped,
 * and success replies that carry no data. open, tap and next each check which class the started
 * intent targets before starting it. row waits for the list's adapter because lists fill only once
 * the server has answered. waitFailure resets the toasts, so a later wait for the same text cannot
 * pass on an earlier toast.
 */
package com.qualelin.truemappcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.qualelin.Util.AndroidUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ContentTest extends AppTest {

	/** 点击 id，打开下一个界面 */
	private <T extends Activity> T open(Activity from, int id, Class<T> c) {
		click(from, id);
		return next(from, c);
	}

	private <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the click opened a different screen than expected.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(c, intent);
	}

	/** 等列表数据到达，返回第 i 行 */
	private View row(final ListView list, int i) throws Exception {
		// The adapter stays null until data arrives; waitEmpty relies on it still being null when
		// none arrives.
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getView(i, null, list);
	}

	/** 点击列表第 i 行（适配器给每行设了点击事件），打开下一个界面 */
	private <T extends Activity> T tap(Activity host, int listId, int i, Class<T> c) throws Exception {
		row((ListView) host.findViewById(listId), i).performClick();
		return next(host, c);
	}

	private void waitText(final Activity a, final int id, final String text) throws Exception {
		// Polls until the view's text equals the expected text.
		waitFor(() -> text.equals(text(a.getWindow().getDecorView(), id)));
	}

	private void waitAnswer(final int count, int questionID, String answer) throws Exception {
		// Waits until the server holds exactly count answers, then checks the last one: for count
		// 2, that is index 1.
		waitFor(() -> server.answers().length() == count);
		JSONObject last = server.answers().getJSONObject(count - 1);
		assertEquals(questionID, last.getInt("QuestionID"));
		assertEquals(answer, last.getString("strAnswer"));
	}

	/** 后台连不上时：进度框关掉，并提示 text */
	private void waitFailure(final String text) throws Exception {
		// Passes only once the progress dialog is closed and the latest toast matches; the reset
		// then clears that toast.
		waitFor(() -> !AndroidUtil.mProgressDialog.isShowing() && text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private void waitEmpty(Activity a, int listId) throws Exception {
		waitFor(() -> !AndroidUtil.mProgressDialog.isShowing());
		// Called after the dialog closes, so a null adapter means the load ended with no list.
		assertNull(((ListView) a.findViewById(listId)).getAdapter());
	}

	/** 热点问题列表：最新的十条，新的在前 */
	private ListView hotIssues(RdwtActivity rdwt) throws Exception {
		ListView list = (ListView) rdwt.findViewById(R.id.rdwt_list);
		row(list, 0);
		JSONArray all = server.consultations();
		assertEquals(10, list.getAdapter().getCount());
		// Row i shows consultation length-1-i. With 12 consultations, row 0 is index 11 and row 9
		// is index 2, so the newest entry comes first.
		for (int i = 0; i < 10; i++)
			assertEquals(all.getJSONObject(all.length() - 1 - i).getString("Title"), text(row(list, i), R.id.rdwt_listtitle));
		return list;
	}

	@Test
	public void hotIssueShowsItsDetail() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		RdwtActivity rdwt = open(main, R.id.main_rdwt, RdwtActivity.class);
		hotIssues(rdwt);
		// Second-newest consultation, which hotIssues places at row 1.
		JSONObject second = server.consultations().getJSONObject(server.consultations().length() - 2);
		View page = tap(rdwt, R.id.rdwt_list, 1, RdwtDetailActivity.class).getWindow().getDecorView();
		assertEquals(second.getString("Title"), text(page, R.id.rdwt_detailtitle));
		assertEquals(second.getString("Content"), text(page, R.id.rdwt_detailcont));
		assertEquals(second.getString("AddTime"), text(page, R.id.rewt_detailtime));
	}

	@Test
	public void messageIsKeptAndShownAmongHotIssues() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		OnlineMsg msg = open(open(main, R.id.main_wlzz, WlzzActivity.class), R.id.wlzz_survey, OnlineMsg.class);
		// The request count is taken here, so the form refused for its missing title must send
		// nothing and the accepted one exactly one request.
		int before = server.requests();
		type(msg, R.id.onli_name, "张三");
		type(msg, R.id.onli_phone, "13600000000");
		type(msg, R.id.onli_mailbox, "zhang@example.com");
		type(msg, R.id.onli_content, "人行道上的井盖缺失，夜间很危险。");
		click(msg, R.id.btn_subm);
		assertEquals("姓名电话标题内容不能空", ShadowToast.getTextOfLatestToast());
		type(msg, R.id.onli_title, "井盖缺失");
		click(msg, R.id.btn_subm);
		waitToast("提交成功！");
		assertEquals(before + 1, server.requests());
		JSONObject sent = server.consultations().getJSONObject(server.consultations().length() - 1);
		assertEquals("张三", sent.getString("Name"));
		assertEquals("13600000000", sent.getString("Tel"));
		assertEquals("zhang@example.com", sent.getString("Email"));
		assertEquals("井盖缺失", sent.getString("Title"));
		assertEquals("人行道上的井盖缺失，夜间很危险。", sent.getString("Content"));

		// The message just sent must now lead the hot-issue list.
		ListView list = hotIssues(open(main, R.id.main_rdwt, RdwtActivity.class));
		assertEquals("井盖缺失", text(row(list, 0), R.id.rdwt_listtitle));
	}

	@Test
	public void surveyChoicesThenTextQuestions() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		SjlbActivity sjlb = open(open(main, R.id.main_wlzz, WlzzActivity.class), R.id.wlzz_answer, SjlbActivity.class);
		assertEquals("市容环境满意度调查", text(row((ListView) sjlb.findViewById(R.id.sjlb_list), 0), R.id.rdwt_listtitle));
		AnswerActivity answer = tap(sjlb, R.id.sjlb_list, 0, AnswerActivity.class);
		assertEquals("市容环境满意度调查", text(answer.getWindow().getDecorView(), R.id.titlemsg));
		ListView options = (ListView) answer.findViewById(R.id.answer_list);
		waitText(answer, R.id.dc_title, "您对所在街道的卫生状况是否满意？");
		assertEquals("基本满意", text(row(options, 1), R.id.an_text));
		// Picks the option at row 1 (基本满意) as both position and id.
		options.performItemClick(row(options, 1), 1, 1);
		click(answer, R.id.anwser_next);
		waitAnswer(1, 101, "基本满意");
		assertEquals("您认为垃圾清运是否及时？", text(answer.getWindow().getDecorView(), R.id.dc_title));
		options.performItemClick(row(options, 2), 2, 2);
		click(answer, R.id.anwser_next);
		// Once the choice questions run out, the next click moves to the text-question screen; the
		// second choice (经常不及时) is stored for question 102.
		AnswerDCActivity dc = next(answer, AnswerDCActivity.class);
		waitAnswer(2, 102, "经常不及时");

		waitText(dc, R.id.dc_title, "您对市容环境整治有什么建议？");
		type(dc, R.id.suggestion, "多设垃圾桶");
		click(dc, R.id.anwser_next);
		waitAnswer(3, 103, "多设垃圾桶");
		assertEquals("您最希望优先整治哪个区域？", text(dc.getWindow().getDecorView(), R.id.dc_title));
	}

	@Test
	public void surveyTextQuestionUpToTheLast() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		WjdcActivity wjdc = open(main, R.id.main_wjdc, WjdcActivity.class);
		assertEquals("城市停车问题调查", text(row((ListView) wjdc.findViewById(R.id.wjdc_list), 1), R.id.rdwt_listtitle));
		AnswerDCActivity dc = tap(wjdc, R.id.wjdc_list, 1, AnswerDCActivity.class);
		waitText(dc, R.id.dc_title, "您希望在哪些地方增设停车场？");
		type(dc, R.id.suggestion, "火车站周边");
		click(dc, R.id.anwser_next);
		// On the last question the toast appears, next is hidden and done is shown, yet the answer
		// is still stored as 202.
		assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, dc.findViewById(R.id.anwser_done).getVisibility());
		assertEquals(View.GONE, dc.findViewById(R.id.anwser_next).getVisibility());
		waitAnswer(1, 202, "火车站周边");
	}

	/** 问卷 5 只有选择题：问答题页面没有题目，写下的回答提交到不存在的题目 */
	@Test
	public void answerWithoutQuestionFails() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// Row 4 of the survey list opens survey 5.
		AnswerDCActivity dc = tap(open(main, R.id.main_wjdc, WjdcActivity.class), R.id.wjdc_list, 4, AnswerDCActivity.class);
		waitFor(() -> !AndroidUtil.mProgressDialog.isShowing());
		type(dc, R.id.suggestion, "没有题目的回答");
		click(dc, R.id.anwser_next);
		waitToast("提交失败！");
		assertEquals(0, server.answers().length());
	}

	@Test
	public void moreThanSixSurveysAreListed() throws Exception {
		// Reaches the server's private survey array by reflection and appends two surveys, so the
		// seventh one sits at row 6 of both lists.
		JSONArray surveys = ReflectionHelpers.getField(server, "surveys");
		surveys.put(new JSONObject().put("ID", 6).put("Title", "夜市管理调查")).put(new JSONObject().put("ID", 7).put("Title", "噪声扰民调查"));
		MainActivity main = start(MainActivity.class, null);
		SjlbActivity sjlb = open(open(main, R.id.main_wlzz, WlzzActivity.class), R.id.wlzz_answer, SjlbActivity.class);
		assertEquals("噪声扰民调查", text(row((ListView) sjlb.findViewById(R.id.sjlb_list), 6), R.id.rdwt_listtitle));
		WjdcActivity wjdc = open(main, R.id.main_wjdc, WjdcActivity.class);
		assertEquals("噪声扰民调查", text(row((ListView) wjdc.findViewById(R.id.wjdc_list), 6), R.id.rdwt_listtitle));
	}

	@Test
	public void listsShowLoadFailure() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// The server is stopped before any list loads, so every screen, the text-question screen
		// included, must close its dialog and toast the load failure.
		server.stop();
		open(main, R.id.main_rdwt, RdwtActivity.class);
		waitFailure("数据加载失败！");
		open(open(main, R.id.main_wlzz, WlzzActivity.class), R.id.wlzz_answer, SjlbActivity.class);
		waitFailure("数据加载失败！");
		open(main, R.id.main_wjdc, WjdcActivity.class);
		waitFailure("数据加载失败！");
		// The text-question screen is started directly with the title and SurveyID extras it
		// reads.
		start(AnswerDCActivity.class, new Intent().putExtra("title", "城市停车问题调查").putExtra("SurveyID", 2));
		waitFailure("数据加载失败！");
	}

	@Test
	public void submitShowsFailure() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		AnswerDCActivity dc = tap(open(main, R.id.main_wjdc, WjdcActivity.class), R.id.wjdc_list, 1, AnswerDCActivity.class);
		waitText(dc, R.id.dc_title, "您希望在哪些地方增设停车场？");
		server.stop();
		type(dc, R.id.suggestion, "火车站周边");
		click(dc, R.id.anwser_next);
		waitFailure("提交失败！");
		OnlineMsg msg = open(open(main, R.id.main_wlzz, WlzzActivity.class), R.id.wlzz_survey, OnlineMsg.class);
		type(msg, R.id.onli_name, "张三");
		type(msg, R.id.onli_phone, "13600000000");
		type(msg, R.id.onli_title, "井盖缺失");
		type(msg, R.id.onli_content, "人行道上的井盖缺失，夜间很危险。");
		click(msg, R.id.btn_subm);
		waitFailure("提交失败！");
	}

	/** 后台回答成功却没有 dt：列表留空 */
	@Test
	public void successWithoutDataLeavesListsEmpty() throws Exception {
		// Every call gets a success reply with no data.
		answering("{\"isSuccess\":true,\"info\":1}");
		waitEmpty(start(SjlbActivity.class, null), R.id.sjlb_list);
		waitEmpty(start(WjdcActivity.class, null), R.id.wjdc_list);
		waitEmpty(start(RdwtActivity.class, null), R.id.rdwt_list);
		AnswerDCActivity dc = start(AnswerDCActivity.class, new Intent().putExtra("title", "城市停车问题调查").putExtra("SurveyID", 2));
		waitFor(() -> !AndroidUtil.mProgressDialog.isShowing());
		// With no question data, the title view shows a single space.
		assertEquals(" ", text(dc.getWindow().getDecorView(), R.id.dc_title));
	}

	@Test
	public void lawShowsItsDetail() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		FlfgActivity flfg = open(main, R.id.main_flfg, FlfgActivity.class);
		ListView list = (ListView) flfg.findViewById(R.id.flfg_list);
		assertEquals("城市市容和环境卫生管理条例", text(row(list, 0), R.id.flfg_list_title));
		// Four laws are listed, and row 2 opens 城市绿化条例.
		assertEquals(4, list.getAdapter().getCount());
		View page = tap(flfg, R.id.flfg_list, 2, FlfgDetailActivity.class).getWindow().getDecorView();
		assertEquals("法律法规", text(page, R.id.titlemsg));
		assertEquals("城市绿化条例", text(page, R.id.rdwt_detailtitle));
		assertEquals("为了促进城市绿化事业的发展，改善生态环境，美化生活环境，制定本条例。", text(page, R.id.rdwt_detailcont));
		assertEquals("2013-03-20 09:00:00", text(page, R.id.rewt_detailtime));
	}
}
