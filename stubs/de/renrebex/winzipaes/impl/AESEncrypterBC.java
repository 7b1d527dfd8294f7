// Stand-in (outside library): de.renrebex AESEncrypterBC, wrapping de.idyl winzipaes' AESEncrypterBC (BouncyCastle AES).
package de.renrebex.winzipaes.impl;

public class AESEncrypterBC extends de.idyl.winzipaes.impl.AESEncrypterBC {
}
