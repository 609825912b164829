/*
 * Adds an error for each record whose effective value is already "0", and the message names the
 * record by its billno.
 */
package kd.data.rsa.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class RiskEventDisEffectiveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity data: this.dataEntities) {
            DynamicObject dataEntity = data.getDataEntity();
            // Only the exact string "0" is rejected; "1", an empty value and anything else pass.
            if ("0".equals(dataEntity.getString("effective"))) {
                addErrorMessage(data,
                    String.format(ResManager.loadKDString("%s：数据已为无效状态。",
                        "RiskEventDisEffectiveValidator_0", "data-rsa-opplugin"), dataEntity.getString("billno")));
            }
        }
    }
}
