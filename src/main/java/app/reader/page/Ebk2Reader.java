/*
 * Builds pages for EBK2 books. loadChapters parses the book file into ChapterInfo entries,
 * getChapterText reads a chapter's bytes from the cache file by offset and length, and
 * createShowableList2 splits that text into paragraphs. resetPosition must run first, because the
 * other methods rely on the chapters, ebk2Info and cacheFile it sets; it then paginates the
 * current chapter and its two neighbours.
 */
package app.reader.page;

import android.content.Context;

import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.StringUtil;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.model.Book;
import com.pelverix.model.Ebk2Info;
import com.pelverix.util.PathUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;


public class Ebk2Reader extends PageBuilder {
	/**
	 * Parsed chapter table and book name; null until loadChapters runs.
	 */
	Ebk2Info ebk2Info = null;

	File ebk2File = null;

	/**
	 * Named by MD5Util.toMd5 of the book file inside the app directory; chapter offsets index into
	 * this file.
	 */
	File cacheFile = null;

	public Ebk2Reader(Context context, ReaderStyle readerStyle,
			ReadRecord record, Book book) {

		super(context, readerStyle, record, book);

	}

	public void resetPosition() throws Exception {
		loadChapters();

		initPosition();
	}

	private void initPosition() throws Exception {

		// With no chapters there is nothing to paginate.
		if (chapters == null || chapters.size() == 0) {
			return;
		}

		int d = readRecord.getChapterIndex();

		// 提前计算3章的分页
		ensurePageLoaded(true, d);
		// The current chapter is paginated first, then the next, then the previous.
		ensurePageLoaded(true, d + 1);
		ensurePageLoaded(true, d - 1);
	}

	@Override
	public void loadChapters() throws Exception {
		ebk2File = new File(PathUtil.getNamedBookPath(book));
		cacheFile = new File(PathUtil.getAppDir() + MD5Util.toMd5(ebk2File));
		ebk2Info = Ebk2Info.loadFile(ebk2File, cacheFile.getAbsolutePath());

		book.setBookTitle(StringUtil.replaceTrim_R_N(ebk2Info.getBookName()));

		List<Ebk2Info.Chapter> chaps = ebk2Info.getChapterList();

		chapters = new ArrayList<ChapterInfo>();
		for (Ebk2Info.Chapter chapter : chaps) {
			ChapterInfo chapterInfo = new ChapterInfo();
			chapterInfo.setTitle(chapter.getChapterName());

			chapterInfo.setStartIndex(chapter.getOffset());

			chapterInfo.setEndIndex(chapter.getLength());

			chapterInfo.setBookId(this.book.getBookID());
			chapters.add(chapterInfo);
		}
	}

	@Override
	public String getChapterText(int chapterIndex) throws Exception {
		// A new stream per call, closed in finally even when the lookup or read throws.
		DataInputStream dis = new DataInputStream(new FileInputStream(cacheFile));
		try {
			Ebk2Info.Chapter chapter = (Ebk2Info.Chapter) ebk2Info.getChapterList().get(chapterIndex);

			// Moves from the file start to the chapter's offset, then reads up to its length in
			// one read.
			dis.skipBytes(chapter.getOffset());

			byte[] chunk = new byte[chapter.getLength()];

			int length = dis.read(chunk);

			String content = new String(chunk, 0, length, Ebk2Info.getEbk2Charset());

			return content;
		} finally {
			dis.close();
		}
	}

	@Override
	public ArrayList<ShowableItem> createShowableList2(String realText, int bookID) throws Exception {

		// Blank input becomes two full-width spaces, so at least one paragraph results.
		if (realText == null || realText.trim().length() == 0) {

			realText = "　　";
		}

		ArrayList<ShowableItem> shbs = new ArrayList<ShowableItem>();

		// Each newline or carriage return becomes a paragraph marker; a CRLF pair
		// yields an empty paragraph between the two markers.
		realText = realText.replaceAll("[\n\r]", "##p#");
		String chars[] ;
		// Removes opening tags such as <h1> or <p class="x">, then closing tags; "<p>Hi</p>"
		// leaves "Hi".
		String content = realText.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "");
		content = content.replaceAll("</([^>]*)>", "");
		// split drops trailing empty pieces, so markers at the end add no paragraphs.
		chars = content.split("##p#");
		for (String line : chars) {

			if (line == null || line.trim().length() == 0) {

				line = "　　";

			}

			// 过长的段落按每2000个字符拆分
			if (line.length() > 2000) {

				// Splits into 2000-char chunks, e.g. a 4500-char line gives 0–2000, 2000–4000 and
				// 4000–4500.
				for (int i = 0; i < line.length();) {

					int o = i + 2000;

					o = o > line.length() ? line.length() : o;

					if (i == o)
						break;

					String temp = line.substring(i, o);

					Ebk2Reader.this.addParagraph(shbs, temp);

					i = i + 2000;

				}

			} else {

				addParagraph(shbs, line);

			}

		}

		return shbs;

	}
}
