/*
 * Example that does the host platform's part of running one operation plug-in, so that it runs
 * here from a command: RunOperation <plug-in class> <records.json>. It loads the fields that the
 * plug-in asks for, runs its validators, prints their messages, hands the records without an error
 * to the plug-in and prints what the plug-in saved.
 */
package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Runs one operation plug-in from a command, in place of the host platform: records come from a
 * JSON file instead of stored data, and each record holds only the fields the plug-in asked for.
 * The plug-in's events run with no database transaction around them.
 */
public class RunOperation {

    public static void main(String[] args) throws Exception {
        AbstractOperationServicePlugIn plugIn =
            (AbstractOperationServicePlugIn) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String records = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        int passed = 0;
        List<List<String>> messages = run(plugIn, records);
        for (List<String> recordMessages : messages) {
            recordMessages.forEach(System.out::println);
            passed += recordMessages.isEmpty() ? 1 : 0;
        }
        for (DynamicObject saved : SaveServiceHelper.getSaved()) {
            System.out.println("saved: " + saved);
        }
        System.out.println(passed + " of " + messages.size() + " records passed");
    }

    /**
     * Runs the operation over a JSON array of records and returns the error messages of each
     * record, in the order of the records.
     */
    public static List<List<String>> run(AbstractOperationServicePlugIn plugIn, String records) {
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugIn.onPreparePropertys(prepare);
        List<ExtendedDataEntity> entities = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(records).getAsJsonArray()) {
            JsonObject fields = element.getAsJsonObject();
            DynamicObject record = new DynamicObject();
            for (String key : prepare.getFieldKeys()) {
                if (fields.has(key)) {
                    record.set(key, toValue(fields.get(key)));
                }
            }
            entities.add(new ExtendedDataEntity(record));
        }
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validators);
        for (AbstractValidator validator : validators.getValidators()) {
            validator.setDataEntities(entities.toArray(new ExtendedDataEntity[0]));
            validator.validate();
        }
        List<List<String>> messages = new ArrayList<>();
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity entity : entities) {
            List<String> recordMessages = new ArrayList<>();
            for (AbstractValidator validator : validators.getValidators()) {
                recordMessages.addAll(validator.getErrorMessages(entity));
            }
            if (recordMessages.isEmpty()) {
                passed.add(entity.getDataEntity());
            }
            messages.add(recordMessages);
        }
        // Only records with no message from any validator reach the plug-in, and this call runs
        // with no transaction open, unlike the platform.
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(passed.toArray(new DynamicObject[0])));
        return messages;
    }

    private static Object toValue(JsonElement element) {
        if (element.isJsonObject()) {
            DynamicObject object = new DynamicObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                object.set(field.getKey(), toValue(field.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            for (JsonElement item : element.getAsJsonArray()) {
                collection.add((DynamicObject) toValue(item));
            }
            return collection;
        }
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive value = element.getAsJsonPrimitive();
        return value.isBoolean() ? (Object) value.getAsBoolean() : value.isNumber() ? value.getAsNumber() : value.getAsString();
    }
}
