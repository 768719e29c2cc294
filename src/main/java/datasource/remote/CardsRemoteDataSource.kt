package datasource.remote

/**
 * Remote source of a course's guess cards. The cards themselves reach the app through the
 * course sync, so it carries no calls of its own.
 */
class CardsRemoteDataSource
