// Stand-in (outside library): de.renrebex AESDecrypterBC, wrapping de.idyl winzipaes' AESDecrypterBC (BouncyCastle AES).
package de.renrebex.winzipaes.impl;

public class AESDecrypterBC extends de.idyl.winzipaes.impl.AESDecrypterBC {
}
