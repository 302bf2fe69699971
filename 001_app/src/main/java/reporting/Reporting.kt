/*
 * Marker interfaces with no members, usable only as types.
 */
package reporting

interface Reports

interface Validation
