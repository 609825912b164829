/*
 * Stand-in for the host platform's API: the base of an operation plug-in, whose events do
 * nothing until a plug-in overrides them.
 */
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.AfterOperationArgs;

public abstract class AbstractOperationServicePlugIn {

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
