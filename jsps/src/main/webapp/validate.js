// Form checks the pages call.

var whitespace = " \t\n\r";

// Whether s is null or empty.
function isEmpty(s)
{
    return ((s == null) || (s.length == 0));
}

// Whether s is empty or holds only whitespace.
function isWhitespace(s)
{
    if (isEmpty(s)) return true;
    for (var i = 0; i < s.length; i++) {
        if (whitespace.indexOf(s.charAt(i)) == -1) return false;
    }
    return true;
}

// Whether s is a whole number, with or without a sign.
function isInteger(s)
{
    return /^\s*[-+]?[0-9]+\s*$/.test(s);
}

// Whether the field holds a path: not blank, without characters a path may not hold.
function isValidPath(field)
{
    return !isWhitespace(field.value) && /^[^<>|"*?\t\n\r]+$/.test(field.value);
}

// The listen socket checks; their alert texts are in alert_en.js.

function validateIpAddress(field)
{
    var ip = field.value;
    if (/^\s*(\d{1,3}\.){3}\d{1,3}\s*$/.test(ip)) {
        var parts = ip.split(".");
        for (var i = 0; i < 4; i++) {
            if (parseInt(parts[i], 10) > 255) break;
        }
        if (i == 4) return true;
    } else if (/^\s*[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*\s*$/.test(ip)) {
        return true;
    }
    alert(invalidIpAddressAlert);
    return false;
}

function validateNumberRange(field, min, max)
{
    return isInteger(field.value) && parseInt(field.value, 10) >= min && parseInt(field.value, 10) <= max;
}

function validatePort(field)
{
    if (validateNumberRange(field, 1, 65535)) return true;
    alert(invalidPortAlert);
    return false;
}

function validateServerName(field)
{
    if (/^\s*[A-Za-z0-9]([A-Za-z0-9.\-]*[A-Za-z0-9])?\s*$/.test(field.value)) return true;
    alert(invalidServerNameAlert);
    return false;
}

function validateNumber(field, min, max)
{
    if (validateNumberRange(field, min, max)) return true;
    alert(invalidNumberAlert + min + " to " + max + ".");
    return false;
}

function validateFamily(family)
{
    if (family == "inet" || family == "inet6" || family == "nca") return true;
    alert(invalidFamilyAlert);
    return false;
}
