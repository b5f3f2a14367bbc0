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
