/*
 * Switches records from effective "1" to "0". It loads the effective and billno fields, registers
 * a validator that reports records already at "0", and after the operation transaction saves only
 * the records it changed.
 */
package kd.data.rsa.opplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.data.rsa.validate.RiskEventDisEffectiveValidator;

public class RiskEventDisEffectiveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Both fields must be loaded because the validator reads effective and puts billno into
        // its error message.
        e.getFieldKeys().add("effective");
        e.getFieldKeys().add("billno");
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new RiskEventDisEffectiveValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        List<DynamicObject> updates = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity: dataEntities) {
            // Only records whose effective value is exactly "1" are changed and collected, so
            // records with any other value are not saved again.
            if ("1".equals(dataEntity.getString("effective"))) {
                dataEntity.set("effective", "0");
                updates.add(dataEntity);
            }
        }
        SaveServiceHelper.update(updates.toArray(new DynamicObject[0]));
    }

}
