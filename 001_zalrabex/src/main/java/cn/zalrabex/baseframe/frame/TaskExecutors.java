/*
 * Holds the executor that download tasks share, a pool of three threads kept apart from other
 * xUtils work.
 */
package cn.zalrabex.baseframe.frame;

import org.xutils.common.task.PriorityExecutor;

import java.util.concurrent.Executor;

public class TaskExecutors {
    // Downloads run on their own pool, first in first out, apart from xUtils' default one.
    public static final Executor DOWNLOAD_EXECUTOR = new PriorityExecutor(3, true);
}
