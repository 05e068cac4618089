package com.ibm.bcg.install.database;

/**
 * One install choice: a bean property of a component at a level, as kept in DB_INSTALL_CFG.
 */
public class InstallCfgRecord
{
	private final String component;
	private final String beanName;
	private final String level;
	private final String propName;
	private final String propValue;

	/**
	 * @throws IllegalArgumentException if the component, bean or property name is missing
	 */
	public InstallCfgRecord(String component, String beanName, String level, String propName, String propValue)
	{
		if (component == null || component.equals("") || beanName == null || beanName.equals("")
				|| propName == null || propName.equals(""))
			throw new IllegalArgumentException("component, bean and property name are required");
		this.component = component;
		this.beanName = beanName;
		this.level = level;
		this.propName = propName;
		this.propValue = propValue;
	}

	public String getComponent() { return component; }
	public String getBeanName() { return beanName; }
	public String getLevel() { return level; }
	public String getPropName() { return propName; }
	public String getPropValue() { return propValue; }

	public String toString()
	{
		return component + "/" + level + " " + beanName + "." + propName + "=" + propValue;
	}
}
