/*
 * Orders Book objects by one of four modes fixed at construction: the pinyin initial of the title
 * or of the author, newest download first, or most recently read first. compare casts both
 * arguments to Book and delegates to compareBooks, and getSortName gives a mode's display label.
 */
package com.pelverix.util;

import android.util.SparseArray;

import com.pelverix.model.Book;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class BookComparator implements Comparator {
	public static final int SORT_BY_TITLE = 1;//按书名排列
	public static final int SORT_BY_AUTHOR = 2; //按作者排序
	public static final int SORT_BY_DOWNLOAD_TIME = 3; //最近下载排序
	public static final int SORT_BY_LAST_READ= 4;//最近阅读排序

	private static SparseArray<String> SORT_NAMES = new SparseArray<String>();
	static{
		// This is a JVM-wide property, so it also affects sorts elsewhere in the process.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		SORT_NAMES.put(SORT_BY_TITLE, "按书名排序"  );
		SORT_NAMES.put(SORT_BY_AUTHOR, "按作者排序");
		SORT_NAMES.put(SORT_BY_DOWNLOAD_TIME, "最近下载");
		SORT_NAMES.put(SORT_BY_LAST_READ, "最近阅读");
	}

	@Override
	public int compare(Object com1, Object com2) {
		return compareBooks((Book)com1, (Book)com2);
	}

	public static String getSortName(int order){
		// Values other than the four constants get the generic label "排序方式".
		return SORT_NAMES.get(order,"排序方式");
	}
	
	private int sortType = 0;
	
	public BookComparator(int t) {
		sortType = t;
	}
	
	public int compareBooks(Book obj1, Book obj2) {	
		// Null books sort first, then books with null or blank titles. Otherwise only the first
		// character counts, by its pinyin initial. For example, "三国" against "红楼" compares 's'
		// with 'h', so "红楼" comes first. Titles sharing an initial tie.
		if (sortType == SORT_BY_TITLE) {	
			if (obj1 == null) {
				return -1;
			} else if (obj2 == null) {
				return 1;
			}
			//书名是否为空
			if(obj1.getBookTitle()==null || obj1.getBookTitle().trim().length()<1){
				return -1;
			}
			if(obj2.getBookTitle()==null || obj2.getBookTitle().trim().length()<1){
				return 1;
			}
			
			char ch1 = obj1.getBookTitle().charAt(0);
			char ch2 = obj2.getBookTitle().charAt(0);
			
			String[] py1 = PinyinHelper.toHanyuPinyinStringArray(ch1);
			String[] py2 = PinyinHelper.toHanyuPinyinStringArray(ch2);
			
			// A null array means the character has no pinyin reading, such as a Latin letter or a
			// digit. Those sort before characters that have one, and they tie with each other.
			if (py2 == null) {
				return py1 == null ? 0 : 1;
			} else if (py1 == null) {
				return -1;
			} else {
				String s1 = joinPinyin(py1);
				String s2 = joinPinyin(py2);
				// The readings of a character with several are concatenated, but only the first
				// letter of the first reading is kept.
				s1 = s1.substring(0, 1);
				s2 = s2.substring(0, 1);
				return s1.compareTo(s2);
			}

		} else if (sortType == SORT_BY_AUTHOR) {
			if (obj1 == null) {
				return -1;
			} else if (obj2 == null) {
				return 1;
			}
			
			if(obj1.getBookAuthor()==null || obj1.getBookAuthor().trim().length()<1){
				return -1;
			}
			if(obj2.getBookAuthor()==null || obj2.getBookAuthor().trim().length()<1){
				return 1;
			}
			
			char ch1 = obj1.getBookAuthor().charAt(0);
			char ch2 = obj2.getBookAuthor().charAt(0);
			
			String[] py1 = PinyinHelper.toHanyuPinyinStringArray(ch1);
			String[] py2 = PinyinHelper.toHanyuPinyinStringArray(ch2);
			
			if (py2 == null) {
				return py1 == null ? 0 : 1;
			} else if (py1 == null) {
				return -1;
			} else {
				String s1 = joinPinyin(py1);
				String s2 = joinPinyin(py2);
				s1 = s1.substring(0, 1);
				s2 = s2.substring(0, 1);
				return s1.compareTo(s2);
			}

		} else if (sortType == SORT_BY_DOWNLOAD_TIME) {
			if (obj1 == null) {
				return -1;
			} else if (obj2 == null) {
				return 1;
			}
			
			// The operands are reversed to give descending time, so the newest download comes
			// first.
			if (obj2.getDownloadTime() > obj1.getDownloadTime()) {
				return 1;
			} else if (obj2.getDownloadTime() < obj1.getDownloadTime()) {
				return -1;
			} else {
				return 0;
			}
	
		} else if (sortType == SORT_BY_LAST_READ) {
			if (obj1 == null) {
				return -1;
			} else if (obj2 == null) {
				return 1;
			}
			
			// Sorts by last-read time, newest first. When the times are equal, the larger book
			// comes first.
			long diff = obj2.getLastReadTime() - obj1.getLastReadTime();
			if (diff > 0) {
				return 1;
			} else if (diff < 0) {
				return -1;
			} else {
				//如果时间相同情况下按照书籍大小排序
				if(obj2.getBookSize() >obj1.getBookSize()){
					return 1;
				}else{
					return -1;
				}
			}
			
		}

		return 0;
	}
	
	private static String joinPinyin(String[] p) {
		StringBuffer sb = new StringBuffer();
		if (p != null && p.length > 0) {
			for (int i = 0; i < p.length; i++) {
				sb.append(p[i]);
			}
		}
		return sb.toString();
	}

}
