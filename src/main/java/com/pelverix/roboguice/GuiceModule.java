/*
 * Binds the database helper and five API or formatter objects for injection, each built by a
 * @Provides method and marked @Singleton, so one injector hands every requester the same instance
 * of each; configure() adds no explicit bindings.
 */
package com.pelverix.roboguice;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.pelverix.db.DatabaseHelper;

import api2.AdvertLocationFetcher;
import api2.BookApi;
import api2.ChapterTextFormatter;
import api2.SeriesApi;
import api2.UserApi;

import java.io.Serializable;

public class GuiceModule extends AbstractModule implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	protected void configure() {
	}

	@Provides
	@Singleton
	DatabaseHelper dbHelper(Context context) {
		return new DatabaseHelper(context);
	}

	@Provides
	@Singleton
	UserApi userService() {
		return new UserApi();
	}

	@Provides
	@Singleton
	BookApi bookService() {
		return new BookApi();
	}

	@Provides
	@Singleton
	AdvertLocationFetcher advertService() {
		return new AdvertLocationFetcher();
	}

	@Provides
	@Singleton
	ChapterTextFormatter bookCommentService() {
		return new ChapterTextFormatter();
	}

	@Provides
	@Singleton
	SeriesApi bookPacketService() {
		return new SeriesApi();
	}

}
