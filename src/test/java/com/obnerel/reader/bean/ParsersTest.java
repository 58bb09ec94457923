/*
 * Feeds JSON strings to the reader's static paraseJsonStr parsers and checks the fields they fill
 * and what they return for bad input. Bad input gives empty lists, empty strings or default-filled
 * objects rather than exceptions. The Strategy case shows a nested JSON string parsed only when
 * the return state is 200.
 */
package com.obnerel.reader.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnerel.commonsurport.componet.postreport.bean.Strategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void bookListReadsGroupThenFallsBackToData() {
		// The second entry lacks name and pic but is still parsed. The top-level total is copied
		// into each book, so index 1 also reads 7.
		ArrayList<BookWeb> books = BookWeb.paraseJsonStr(
				"{\"total\":7,\"group\":[{\"articleid\":3,\"articlename\":\"A\",\"pic\":\"p\"},{\"articleid\":4}]}");
		assertEquals(2, books.size());
		assertEquals(3, books.get(0).articleID);
		assertEquals("p", books.get(0).picUrl);
		assertEquals(7, books.get(1).total);

		// When "group" is not an array, the list is read from "data" instead.
		books = BookWeb.paraseJsonStr("{\"group\":\"\",\"data\":[{\"articleid\":9}]}");
		assertEquals(9, books.get(0).articleID);

		ArrayList<CommentBean> comments = CommentBean.paraseJsonStr("{\"total\":1,\"data\":[{\"poster\":\"u\"}]}");
		assertEquals(1, comments.size());
	}

	@Test
	public void badInputGivesEmptyResults() {
		// An empty string, a missing list, non-JSON text and a non-array "zhangjie" each yield an
		// empty list, and a null chapter content yields "".
		assertTrue(BookWeb.paraseJsonStr("").isEmpty());
		assertTrue(BookWeb.paraseJsonStr("{\"total\":1}").isEmpty());
		assertTrue(CommentBean.paraseJsonStr("not json").isEmpty());
		assertTrue(CategoryBean.paraseJsonStr("{}").isEmpty());
		assertTrue(Chapter.paraseJsonStr(1, "{\"zhangjie\":5}").isEmpty());
		assertEquals("", ChapterContent.paraseJsonStr(null));
	}

	@Test
	public void chaptersAndCategoriesKeepTheirIds() {
		ArrayList<Chapter> chapters = Chapter.paraseJsonStr(5,
				"{\"zhangjie\":[{\"chapterid\":11,\"chaptername\":\"一\"},{\"chapterid\":12},7]}");
		assertEquals(2, chapters.size());
		assertEquals(5, chapters.get(1).bookId);
		assertEquals(12, chapters.get(1).chapterId);
		assertEquals(2, CategoryBean.paraseJsonStr("{\"category\":[{\"sortid\":2,\"caption\":\"武侠\"}]}").get(0).categoryID);
	}

	@Test
	public void hotWordsAreJoinedForTheSearchBox() {
		// The blank " " name is dropped, and the two remaining names are joined with
		// HotWords.SEPARATOR.
		assertEquals("甲" + HotWords.SEPARATOR + "乙", HotWords.paraseJsonStr(
				"{\"group\":[{\"name\":\"甲\"},{\"name\":\" \"},{\"name\":\"乙\"}]}"));
		assertEquals("", HotWords.paraseJsonStr(""));
		// A "group" that is an object and not an array yields "".
		assertEquals("", HotWords.paraseJsonStr("{\"group\":{}}"));
	}

	@Test
	public void loginInfoDefaults() {
		// Unparseable text still returns an object, with its strings defaulting to "".
		LoginInfo bad = LoginInfo.paraseJsonStr("oops");
		assertNotNull(bad);
		assertEquals("", bad.status);
		assertEquals("", bad.reason);
		LoginInfo ok = LoginInfo.paraseJsonStr("{\"status\":\"1\",\"userid\":\"8\"}");
		assertEquals("8", ok.userid);
		// Fields missing from the JSON default to "".
		assertEquals("", ok.token);
	}

	@Test
	public void strategyReadsReportOnlyWith200() {
		Strategy s = Strategy.paraseJsonStr(
				"{\"returnstate\":\"200\",\"report\":\"{\\\"interval\\\":60000,\\\"bootstart\\\":0}\"}");
		assertEquals(60000, s.interval);
		assertEquals(0, s.bootstart);
		Strategy kept = Strategy.paraseJsonStr("{\"returnstate\":\"500\",\"report\":\"{\\\"interval\\\":1}\"}");
		// A non-200 state leaves the defaults: an interval of 2 hours (7,200,000 ms) and bootstart
		// 1.
		assertEquals(2 * 60 * 60 * 1000, kept.interval);
		assertEquals(1, kept.bootstart);
	}
}
