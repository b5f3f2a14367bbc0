// The English texts of the alerts the checks of validate.js show.
var invalidIpAddressAlert = "Invalid IP address.";
var invalidPortAlert = "Invalid port: enter a number from 1 to 65535.";
var invalidServerNameAlert = "Invalid server name.";
var invalidNumberAlert = "Invalid number: enter a number from ";
var invalidFamilyAlert = "Invalid family: enter inet, inet6 or nca.";
