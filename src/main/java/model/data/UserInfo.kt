package model.data

/**
 * The signed-in user (the Mine screen and the session hold it by this type).
 */
class UserInfo
