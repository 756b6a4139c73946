package app.registry;

/**
 * 默认入口，App.onCreate 登记到 Registry
 */
public class DefaultEntry {
}
