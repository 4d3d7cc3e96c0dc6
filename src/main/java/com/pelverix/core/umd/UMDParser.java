/*
 * Reads a UMD file sequentially. After checking the leading magic int, it loops over one-byte
 * tags, filling metadata from header records and appending inflated text from content records.
 * Header sub-type 0x83 supplies the chapter offsets and sets pageCount. Sub-type 0x84 then reads
 * that many titles, so the offsets record must come first. Reaching end of file ends the loop
 * quietly, while malformed lengths throw. Afterwards the offsets and titles become UMDChapter
 * entries in one UMDBlock covering all the text.
 */
package com.pelverix.core.umd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterOutputStream;

public class UMDParser {

	/**
	 * Returns a filled UMD. Throws an Exception for a wrong magic, a failed length check, or a
	 * text-type byte other than 1. Other I/O errors propagate.
	 */
	public UMD parse(File file) throws Exception {
		UMD book = new UMD();
		UMDStreamReader reader = null;
		List<String> chapterTitles = new ArrayList<>();
		// Stays empty when no 0x83 record is read, which leaves only the placeholder chapter.
		int[] chapterOffsets = new int[0];
		StringBuffer sb = new StringBuffer();
		// Upper bound for lengths read from the file, so corrupt sizes cannot allocate huge
		// arrays.
		long fileLength = file.length();
		try {
			reader = new UMDStreamReader(new FileInputStream(file));
			byte tag;
			int magic = reader.readInt();
			if (magic == 0xDE9A9B89) {
				book.setMagic(magic);
				boolean flag = true;
				// Count taken from the 0x83 record. The 0x84 record reads exactly this many
				// titles.
				int pageCount = 0;
				tag = reader.readByte();
				while (flag) {
					switch (tag) {
					case UMD.TAG_HEADER:
						switch (reader.readShort()) {
						case 2:
							StringBuffer title = new StringBuffer();
							// Each metadata string works the same way: skip one byte, read a
							// length byte L, then read (L - 5) / 2 chars. L = 13 gives 4 chars,
							// and any L below 7 gives none.
							reader.skip(1);
							int length = reader.readUnsignedByte();
							for (int i = 0; i < (length - 5) / 2; i++) {
								title.append(reader.readChar());
							}
							book.setTitle(title.toString());
							break;
						case 3:
							StringBuffer author = new StringBuffer();
							reader.skip(1);
							int length2 = reader.readUnsignedByte();
							for (int i = 0; i < (length2 - 5) / 2; i++) {
								author.append(reader.readChar());
							}
							book.setAuthor(author.toString());
							break;
						case 4:
							StringBuffer year = new StringBuffer();
							reader.skip(1);
							int length3 = reader.readUnsignedByte();
							for (int i = 0; i < (length3 - 5) / 2; i++) {
								year.append(reader.readChar());
							}
							book.setYear(year.toString());
							break;
						case 5:
							StringBuffer month = new StringBuffer();
							reader.skip(1);
							int length4 = reader.readUnsignedByte();
							for (int i = 0; i < (length4 - 5) / 2; i++) {
								month.append(reader.readChar());
							}
							book.setMonth(month.toString());
							break;
						case 6:
							StringBuffer day = new StringBuffer();
							reader.skip(1);
							int length5 = reader.readUnsignedByte();
							for (int i = 0; i < (length5 - 5) / 2; i++) {
								day.append(reader.readChar());
							}
							book.setDay(day.toString());
							break;
						case 7:
							StringBuffer gender = new StringBuffer();
							reader.skip(1);
							int length6 = reader.readUnsignedByte();
							for (int i = 0; i < (length6 - 5) / 2; i++) {
								gender.append(reader.readChar());
							}
							book.setGender(gender.toString());
							break;
						case 8:
							StringBuffer publisher = new StringBuffer();
							reader.skip(1);
							int length7 = reader.readUnsignedByte();
							for (int i = 0; i < (length7 - 5) / 2; i++) {
								publisher.append(reader.readChar());
							}
							book.setPublisher(publisher.toString());
							break;
						case 9:
							StringBuffer seller = new StringBuffer();
							reader.skip(1);
							int length8 = reader.readUnsignedByte();
							for (int i = 0; i < (length8 - 5) / 2; i++) {
								seller.append(reader.readChar());
							}
							book.setSeller(seller.toString());
							break;
						case 10:
							reader.skip(2);
							int version = reader.readInt();
							book.setVersion(version);
							break;
						case 11:
							reader.skip(2);
							// The stored value is halved, so 40 becomes 20.
							int chapterCount = reader.readInt() / 2;
							book.setChapterCount(chapterCount);
							break;
						case 12:
							reader.skip(2);
							int flags = reader.readInt();
							book.setFlags(flags);
							flag = false;
							// end of header: leave the loop without reading another tag
							continue;
						case 1: {
							reader.skip(2);
							// The byte after two skipped bytes must be 1, or the file is rejected
							// as not text.
							if (reader.readUnsignedByte() != 1) {
								reader.close();
								throw new Exception("It's not a text umd file!");
							}
							reader.skip(2);
						}
							break;
						case 0x81: {
							reader.skip(2);
							// Records with a payload repeat the same int on both sides of one
							// skipped byte. A mismatch rejects the file.
							int len = reader.readInt();
							reader.skip(1);
							if (len != reader.readInt()) {
								reader.close();
								throw new Exception("It's not a umd file!");
							}
							// Skips the payload rounded down to a multiple of 4. A size of 30
							// skips (30 - 9) / 4 * 4 = 20 bytes.
							reader.skip((reader.readInt() - 9) / 4 * 4);
						}
							break;
						case 0xF1:
							// Skips 18 bytes in all.
							reader.skip(2);
							reader.skip(16);
							break;
						case 0x87: {
							// Unlike the other records, four leading bytes are skipped here, then
							// size - 9 payload bytes.
							reader.skip(4);
							int len = reader.readInt();
							reader.skip(1);
							if (len != reader.readInt()) {
								reader.close();
								throw new Exception("It's not a umd file!");
							}
							reader.skip(reader.readInt() - 9);
						}
							break;
						case 0x84: {
							reader.skip(2);
							int len = reader.readInt();
							reader.skip(1);
							if (len != reader.readInt()) {
								reader.close();
								throw new Exception("It's not a umd file!");
							}
							reader.readInt();
							// Each title is a length byte halved, followed by that many chars, so
							// 20 gives 10 chars. If pageCount is still 0, no titles are read.
							for (int i = 0; i < pageCount; i++) {
								int readCount = (reader.readUnsignedByte()) / 2;
								StringBuffer chapterTitle = new StringBuffer();
								for (int j = 0; j < readCount; j++) {
									chapterTitle.append(reader.readChar());
								}
								chapterTitles.add(chapterTitle.toString());
							}
						}
							break;
						case 0x83: {
							reader.skip(2);
							int len = reader.readInt();
							reader.skip(1);
							if (len != reader.readInt()) {
								reader.close();
								throw new Exception("It's not a umd file!");
							}
							// The offset count is size minus 9, divided into 4-byte ints and
							// capped at fileLength / 4. A size of 49 gives 10 offsets, each
							// halved.
							pageCount = checkLength((reader.readInt() - 9) / 4, fileLength / 4);
							chapterOffsets = new int[pageCount];
							for (int i = 0; i < chapterOffsets.length; i++) {
								chapterOffsets[i] = reader.readInt() / 2;
							}
						}
							break;
						case 0x82: {
							reader.skip(3);
							int len = reader.readInt();
							reader.skip(1);
							if (len != reader.readInt()) {
								reader.close();
								throw new Exception("It's not a umd file!");
							}
							// The payload is size - 9 bytes, bounded by the file length before the
							// array is allocated.
							byte[] tmp = new byte[checkLength(reader.readInt() - 9, fileLength)];
							reader.readFully(tmp);
							book.setData(tmp);
						}
							break;
						default:
							// An unknown sub-type ends the loop, but only after one more tag byte
							// is read.
							flag = false;
						}
						break;
					case UMD.TAG_CONTENT:
						// The first int is skipped. The second, minus 9, is the compressed length.
						reader.readInt();
						int len = checkLength(reader.readInt() - 9, fileLength);
						byte[] buf = new byte[len];
						reader.readFully(buf);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Inflates the zlib data in memory. close finishes inflation and flushes
						// into baos before baos is read.
						InflaterOutputStream os = new InflaterOutputStream(baos);
						os.write(buf);
						os.close();

						UMDStreamReader tmpUMDStreamReader = new UMDStreamReader(
								new ByteArrayInputStream(baos.toByteArray()));
						// Text records are appended in order, so content is their concatenation.
						sb.append(tmpUMDStreamReader.readText());
						tmpUMDStreamReader.close();
						break;
					default:
						// Any other tag stops the loop, though one more byte is read first.
						flag = false;
						break;
					}
					tag = reader.readByte();
				}
			} else {
				reader.close();
				throw new Exception("It's not a umd file!");
			}

		} catch (EOFException e) {
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every exit, so content holds whatever text was inflated before end of file
			// or an error. After an EOFException, parsing continues below with that partial data.
			book.setContent(sb.toString());
			if (reader != null)
				reader.close();
		}

		String content = book.getContent();

		// One block spans all the content, with offsets and indexes both running from 0 to the
		// text length.
		UMDBlock block = new UMDBlock();
		block.startOffset = 0;
		block.startIndex = 0;
		block.endOffset = content.length();
		block.endIndex = content.length();

		List<UMDChapter> chapters = new ArrayList<UMDChapter>();
		for (int i = 0; i < chapterOffsets.length; i++) {
			UMDChapter chapter = new UMDChapter();
			chapter.block = block;
			// Titles are matched to offsets by position.
			chapter.title = chapterTitles.get(i);
			chapter.displayTitle = chapterTitles.get(i);
			chapter.startOffset = chapterOffsets[i];
			// Each chapter runs to the next offset, and the last runs to the end of the text.
			// Offsets 0, 100, 250 with 400 chars give lengths 100, 150, 150.
			if (i == chapterOffsets.length - 1) {
				chapter.length = content.length() - chapterOffsets[i];
			} else {
				chapter.length = chapterOffsets[i + 1] - chapterOffsets[i];
			}
			chapters.add(chapter);
		}

		// Text before the first offset, or all the text when there are no offsets, goes to an
		// untitled placeholder appended after the other chapters. Offsets 30, 80 give a
		// placeholder of length 30.
		if (chapters.size() == 0 || chapters.get(0).startOffset > 0) {
			UMDChapter chapter = new UMDChapter();
			chapter.placeholder = true;
			chapter.title = "";
			chapter.displayTitle = "";
			chapter.startOffset = 0;
			if (chapters.size() == 0) {
				chapter.length = content.length();
			} else {
				chapter.length = chapters.get(0).startOffset;
			}
			chapters.add(chapter);
		}
		block.chapters.addAll(chapters);
		book.setBlock(block);

		return book;
	}

	/**
	 * Rejects a negative length or one above limit. A size field of 5 gives -4 and throws.
	 */
	private static int checkLength(int len, long limit) throws Exception {
		if (len < 0 || len > limit) {
			throw new Exception("It's not a umd file!");
		}
		return len;
	}

}
