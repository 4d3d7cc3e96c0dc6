/*
 * Holds four integer counters for a user's reading experience: books, completed books, reading
 * time and days. They are filled either by the four-argument constructor or by one setter at a
 * time, and the no-argument constructor leaves every counter at zero.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;

/**
 * @description 用户经验信息
 */
public class ExperienceInfo implements AdapterEntity, Serializable {
  private static final long serialVersionUID = 1L;

  public ExperienceInfo() {

  }

  public ExperienceInfo(int bookCount, int completeCount, int readTime, int days) {
    BookCount = bookCount;
    CompleteCount = completeCount;
    ReadTime = readTime;
    Days = days;
  }

  private int BookCount;
  private int CompleteCount;
  private int ReadTime;
  /**
   * The trailing note marks this count as days.
   */
  private int Days;// 天

  public int getBookCount() {
    return BookCount;
  }

  public void setBookCount(int bookCount) {
    this.BookCount = bookCount;
  }

  public int getCompleteCount() {
    return CompleteCount;
  }

  public void setCompleteCount(int completeCount) {
    this.CompleteCount = completeCount;
  }

  public int getReadTime() {
    return ReadTime;
  }

  public void setReadTime(int readTime) {
    this.ReadTime = readTime;
  }

  public int getDays() {
    return Days;
  }

  public void setDays(int days) {
    this.Days = days;
  }


}
