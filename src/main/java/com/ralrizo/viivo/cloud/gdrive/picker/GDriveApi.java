/*
 * Reads and writes Google Drive metadata, using the local table at Contract.URI_GDRIVE as a cache.
 * loadItem looks in the table first and calls Drive only on a miss, then caches what Drive
 * returns. getChildren puts a refresh of a folder's children on the injected executor and at once
 * returns a loader over the cached rows that the refresh writes into. The other public methods
 * call Drive directly. Every Drive call goes through holder.getDrive(), which throws until the
 * holder has built a client.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.WhereClause;
import com.venmo.cursor.IterableCursor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class GDriveApi {

    private final ListeningExecutorService executor;
    private final GDriveHolder holder;
    private final ContentResolver contentResolver;
    private final GDriveCursorLoader.Factory loaderFactory;


    @Inject public GDriveApi(GDriveHolder holder, ListeningExecutorService executor, ContentResolver contentResolver,
            GDriveCursorLoader.Factory loaderFactory) {
        this.holder = holder;
        this.executor = executor;
        this.contentResolver = contentResolver;
        this.loaderFactory = loaderFactory;
    }


    /**
     * The path may be a Drive id or an alias saved by an earlier call. The result is null when the
     * item is not cached and the Drive call throws IOException.
     */
    public GDriveItem loadItem(String path) {
        WhereClause where = WhereClause //
                .builder() //
                .where("gdrive_id", "=", path) //
                .or() //
                .where("alias", "=", path) //
                .build();
        Cursor cursor = contentResolver.query(Contract.URI_GDRIVE, null, where.selection, where.selectionArgs, null);

        GDriveItem gDriveItem;
        // An empty cursor means a cache miss, and only then is Drive contacted.
        if (!cursor.moveToFirst()) {
            try {
                File file = holder.getDrive().files().get(path).execute();
                gDriveItem = new GDriveItemGoogle(file);
                // The requested string is kept as the alias. For example, loadItem("root") misses,
                // Drive returns the root folder under its real id, and the row stores that id with
                // alias "root", so the next loadItem("root") matches on alias.
                storeInDatabase(gDriveItem, path);
            } catch (IOException e) {
                e.printStackTrace();
                gDriveItem = null;
            }
        }
        else {
            gDriveItem = new GDriveItemSql(cursor);
        }

        // Closed on both the hit and the miss path before returning.
        cursor.close();

        return gDriveItem;
    }

    public Loader<IterableCursor<GDriveItem>> getChildren(GDriveItem gDriveItem, boolean includeFiles) {
        return getChildren(gDriveItem, includeFiles, true);
    }

    private Loader<IterableCursor<GDriveItem>> getChildren(GDriveItem gDriveItem, boolean includeFiles,
            boolean isFirstRun) {
        // Matches only direct children of the item whose trashed column is false.
        WhereClause.Builder whereBuilder = WhereClause //
                .builder() //
                .where("parent_id", "=", gDriveItem.getId()) //
                .where("trashed", "=", false); // don't show trashed items

        if (!includeFiles) {
            // When files are excluded, only folder rows are matched.
            whereBuilder.where("is_dir", "=", true);
        }

        // The refresh runs without waiting: its future is dropped, and its errors are only printed
        // inside the runnable.
        executor.submit(new GDriveUpdateRunnable(gDriveItem));

        // Return the loader filling in the data in the background
        return loaderFactory.create(whereBuilder.build());
    }

    /**
     * The folder is created on Drive first; if that throws IOException, nothing is cached. The new
     * row gets no alias.
     */
    public void createFolder(File folderToCreate) throws IOException {
        File file = holder.getDrive().files().insert(folderToCreate).execute();
        GDriveItem gDriveItem = new GDriveItemGoogle(file);
        storeInDatabase(gDriveItem, null);
    }

    /**
     * Returns the non-trashed files in the folder that carry either marker title. On IOException
     * it logs and returns an empty list, so the caller sees the same result for a failure as for a
     * folder with no markers.
     */
    public List<File> getAssetMarkersInFolder(String folderId) {
        try {
            String query = String.format(Locale.ENGLISH,
                    "trashed=false and (title='%s' or title='%s') and '%s' in parents", //
                    "conf.viivo", ".viivo.akf", folderId);
            FileList fileList = holder.getDrive().files().list().setQ(query).execute();
            return fileList.getItems();
        } catch (IOException e) {
            Timber.e(e, "Error while attempting to download conf file for encryption to GDrive");
            return Collections.emptyList();
        }
    }

    /**
     * The caller owns the returned stream and has to close it. IOException passes through to the
     * caller.
     */
    public InputStream downloadFile(String driveId) throws IOException {
        Drive.Files.Get request = holder.getDrive().files().get(driveId);
        return request.executeMediaAsInputStream();
    }

    public String getParentId(String driveId) {
        try {
            File file = holder.getDrive().files().get(driveId).execute();
            List<ParentReference> references = file.getParents();
            // Only the first parent counts. An item with no parents gives null.
            return references.isEmpty() ? null : references.get(0).getId();
        } catch (IOException e) {
            Timber.e(e, "Error while attempting to download asset marker file for encryption to GDrive");
            return null;
        }
    }

    /**
     * Writes one row per item, in list order, with one bulk insert. Unlike the single-item version
     * below, this one also stores the trashed flag that getChildren filters on.
     */
    private void storeInDatabase(List<GDriveItemGoogle> gDriveItems) {
        final ContentValues[] values = new ContentValues[gDriveItems.size()];
        for (int i = 0; i < gDriveItems.size(); i++) {
            GDriveItemGoogle gDriveItem = gDriveItems.get(i);
            values[i] = new ContentValues();
            values[i].put("gdrive_id", gDriveItem.getId());
            values[i].put("name", gDriveItem.getName());
            values[i].put("parent_id", gDriveItem.getParentId());
            values[i].put("path", gDriveItem.getPath());
            values[i].put("is_dir", gDriveItem.isDir());
            values[i].put("trashed", gDriveItem.isTrashed());
        }

        contentResolver.bulkInsert(Contract.URI_GDRIVE, values);
    }

    /**
     * Writes one row with an optional alias (null from createFolder). No trashed column is set
     * here.
     */
    private void storeInDatabase(GDriveItem gDriveItem, String alias) {
        ContentValues values = new ContentValues();
        values.put("gdrive_id", gDriveItem.getId());
        values.put("name", gDriveItem.getName());
        values.put("parent_id", gDriveItem.getParentId());
        values.put("path", gDriveItem.getPath());
        values.put("is_dir", gDriveItem.isDir());
        values.put("alias", alias);

        contentResolver.insert(Contract.URI_GDRIVE, values);
    }

    /**
     * Runs on the executor thread and replaces nothing in memory; its only output is rows written
     * to the cache table.
     */
    private class GDriveUpdateRunnable implements Runnable {
        private final GDriveItem gDriveItem;


        private GDriveUpdateRunnable(GDriveItem gDriveItem) {
            this.gDriveItem = gDriveItem;
        }


        @Override public void run() {
            // The query has no trashed filter, so trashed children are stored too and are then
            // hidden by the loader's where clause.
            String rq = String.format(Locale.ENGLISH, "'%s' in parents", gDriveItem.getId());
            try {
                Drive.Files.List request = holder.getDrive().files().list().setQ(rq);
                List<File> files = new ArrayList<>();
                // The first page is always fetched. The loop ends when Drive returns no next-page
                // token, so a listing split into three pages takes three execute calls, and the
                // third sets the token to null.
                do {
                    FileList page = request.execute();
                    files.addAll(page.getItems());
                    request.setPageToken(page.getNextPageToken());
                } while (request.getPageToken() != null);

                List<GDriveItemGoogle> items = new ArrayList<>();
                for (File file : files) {
                    GDriveItemGoogle item = new GDriveItemGoogle(file);
                    items.add(item);
                }

                // Rows are written only after every page has loaded. If a later page throws, the
                // pages fetched before it are not stored.
                storeInDatabase(items);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This is logged even after a failed refresh.
            Timber.i("Completed gdrive refresh for %s", gDriveItem.getName());
        }
    }

}
