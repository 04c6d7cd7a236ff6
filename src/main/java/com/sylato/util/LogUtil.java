package com.sylato.util;

/** The same log as AppLog, under the name some classes import. */
public class LogUtil extends AppLog {
}
