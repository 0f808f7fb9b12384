/*
 * Hands out builders that gather URI, projection, where clause and sort order, then build a
 * CursorLoader on the injected context and executor. notifyChange fires the content observers
 * registered on that URI, which makes those loaders load again.
 */
package com.ralrizo.viivo.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.persistence.WhereClause;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** Builds loaders of content queries. */
public class CursorLoaderFactory {
    private final Context context;
    private final ExecutorService executor;

    @Inject
    public CursorLoaderFactory(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    /** Tells the loaders of this URI that its data changed behind the provider. */
    public void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        /**
         * Fields left unset stay null: a null where means no filter and a null sort order the
         * provider's default, but uri must be set before build for the query to run.
         */
        private Uri uri;
        private String[] projection;
        private WhereClause where;
        private String sortOrder;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder projection(String... projection) {
            this.projection = projection;
            return this;
        }

        public Builder where(WhereClause where) {
            this.where = where;
            return this;
        }

        public Builder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * Each call makes a new loader from the values set so far, so one builder can build
         * several.
         */
        public Loader<Cursor> build() {
            return new CursorLoader(context, executor, uri, projection, where, sortOrder);
        }
    }
}
