package com.ralrizo.viivo.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A selection and its arguments for SQLiteDatabase and ContentResolver calls. Terms join with AND
 * unless or() comes between them; a nested clause is put in parentheses. Values always go in as
 * arguments, booleans as 1 and 0.
 */
public class WhereClause {
    public final String selection;
    public final String[] selectionArgs;

    private WhereClause(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder selection = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private boolean nextIsOr;

        public Builder where(String column, String operator, Object value) {
            join().append(column).append(' ').append(operator).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            return this;
        }

        public Builder where(WhereClause clause) {
            join().append('(').append(clause.selection).append(')');
            args.addAll(Arrays.asList(clause.selectionArgs));
            return this;
        }

        public Builder or() {
            nextIsOr = true;
            return this;
        }

        private StringBuilder join() {
            if (selection.length() > 0) {
                selection.append(nextIsOr ? " OR " : " AND ");
            }
            nextIsOr = false;
            return selection;
        }

        public WhereClause build() {
            return new WhereClause(selection.toString(), args.toArray(new String[0]));
        }
    }
}
