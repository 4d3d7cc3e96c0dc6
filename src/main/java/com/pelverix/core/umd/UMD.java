/*
 * Holds everything UMDParser extracts from one UMD file: header metadata strings, version, flags,
 * magic, the raw bytes of one header record, the inflated text, and the single block of chapters
 * over that text. Fields are filled by setters in the order their records appear in the file.
 * Fields whose record is absent stay null or 0.
 */
package com.pelverix.core.umd;

import java.io.Serializable;

public class UMD implements Serializable {
	/**
	 * Record tags read by the parser. 35 starts a header record, whose short sub-type follows. 36
	 * starts a compressed text record.
	 */
	public final static int TAG_HEADER = 35;
	public final static int TAG_CONTENT = 36;
	
	private static final long serialVersionUID = 1L;
	private int version;
	private String title;
	private String author;
	private String year;
	private String month;
	private String day;
	private String gender;
	private String publisher;
	private String seller;
	/**
	 * Set from the header value halved. It is not used when building the chapter list.
	 */
	private int chapterCount;
	/**
	 * All text records, inflated and joined in file order. The parser sets this even when reading
	 * stops early.
	 */
	private String content;
	private UMDBlock block;
	/**
	 * Raw payload of header sub-type 0x82, stored without decoding.
	 */
	private byte[] data;
	private int magic;
	private int flags;
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getChapterCount() {
		return chapterCount;
	}
	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}
	public UMDBlock getBlock() {
		return block;
	}
	public void setBlock(UMDBlock block) {
		this.block = block;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
