/*
 * Base for background database tasks that produce no result; runInBackground returns null.
 */
package com.transsion.pay.paysdk.manager.sqlite;

public abstract class NoRetDbCommand extends DbCommand<Void> {
}
