/*
 * Stand-in for the host platform's API: a validator runs over the records of an operation and
 * keeps each error message against its record.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private final Map<ExtendedDataEntity, List<String>> errors = new HashMap<>();

    public abstract void validate();

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    protected void addErrorMessage(ExtendedDataEntity data, String message) {
        errors.computeIfAbsent(data, key -> new ArrayList<>()).add(message);
    }

    public List<String> getErrorMessages(ExtendedDataEntity data) {
        return errors.getOrDefault(data, Collections.emptyList());
    }
}
