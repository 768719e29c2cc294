/*
 * Maps one row of the accounts table: text and integer columns describing the account. A unique
 * index on user_id lets each user id appear at most once.
 */
package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * The signed-in account: one row, keyed by the server's user id. accountName holds the token that
 * requests carry.
 */
@Indexes({
        // Uniqueness rests on user_id alone, so two rows that differ in every other column still
        // clash when they share it.
        @Indexes.Index(name = "accounts_user_index", columns = {"user_id"}, isUnique = true, version = 1)
})
@Description("accounts")
public class User {
    @ColumnDefinition(label = "user_id", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String userId;
    // token and account_name are separate text columns; this class gives neither one any special
    // handling.
    @ColumnDefinition(label = "token", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String token;
    @ColumnDefinition(label = "email", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String email;
    @ColumnDefinition(label = "created_at", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String createdAt;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    // verified, premium and trial are integer columns held as boxed Long, which can also be null.
    @ColumnDefinition(label = "verified", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long verified;
    @ColumnDefinition(label = "role", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String role;
    @ColumnDefinition(label = "subscription", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String subscription;
    @ColumnDefinition(label = "authentication", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String authentication;
    @ColumnDefinition(label = "login", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String login;
    @ColumnDefinition(label = "account_id", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String accountId;
    @ColumnDefinition(label = "account_name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String accountName;
    @ColumnDefinition(label = "premium", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long premium;
    @ColumnDefinition(label = "trial", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long trial;
}
