/*
 * The save operation of a risk item. It loads the fields that RiskItemSaveValidator reads and
 * registers that validator, so that each record is checked before it is saved.
 */
package kd.data.rsa.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.data.rsa.validate.RiskItemSaveValidator;

public class RiskItemSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The validator reads the default dimensions, the risk trigger rows, and the index source
        // and agent index that decide whether the rows are multi-aspect.
        e.getFieldKeys().add("defaultdimension");
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("indexsource");
        e.getFieldKeys().add("agentindex");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new RiskItemSaveValidator());
    }

}
